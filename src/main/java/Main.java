import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first start puts the menu on the canvas and shows it.
 */
public final class Main extends MIDlet
{
    public static Main instance;
    public Display display;

    public Main()
    {
        instance = this;
    }

    protected void startApp()
    {
        if (display == null)
        {
            display = Display.getDisplay(this);
            GameCanvas.getInstance().setScreen(new GameMenuScreen());
            GameCanvas.getInstance().resumeGame();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
