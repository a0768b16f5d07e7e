import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * What the menu starts before it draws itself: begin() sets state to 1.
 */
public final class GameEngine
{
    private final MIDlet midlet;
    private final Display display;
    public int state;

    public GameEngine(MIDlet midlet, Display display)
    {
        this.midlet = midlet;
        this.display = display;
    }

    public boolean isReady()
    {
        return state == 1;
    }

    public void begin()
    {
        state = 1;
    }
}
