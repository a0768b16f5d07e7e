import javax.microedition.lcdui.Image;

/**
 * The images of the current screen, by index; the screen fills and reads them.
 */
public final class Resources
{
    public static Image[] images;
}
