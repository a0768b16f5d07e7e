/*
 * Runs the game on one canvas made on first use and one frame thread. Each frame the canvas either
 * has the current screen load one more image until getImageCount() are in, or calls its update,
 * then repaints and sleeps out the period. The frame step, paint, key handling and screen swaps
 * all lock the canvas. So a screen is never swapped mid-frame, and whoever holds the lock holds up
 * the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen canvas, showing the current BaseScreen: while the screen loads its images,
 * one a frame, it paints the progress bar; after that each frame updates and paints the screen.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    private static GameCanvas instance;
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public Display display;
    BaseScreen screen;
    private final CountdownTimer timer = new CountdownTimer(50L);
    /**
     * Null means no loop. The loop rechecks it every frame, so exitApp's clearing ends the loop
     * after the current frame; volatile makes that write visible to the loop thread.
     */
    private volatile Thread thread;

    private GameCanvas()
    {
        setFullScreenMode(true);
        // Size and centre are read once, after full-screen mode is set. Main.instance.display must
        // already be fetched, so getInstance must not run before Main.startApp sets it.
        width = getWidth();
        height = getHeight();
        centerX = width / 2;
        centerY = height / 2;
        display = Main.instance.display;
    }

    public static synchronized GameCanvas getInstance()
    {
        if (instance == null)
            instance = new GameCanvas();
        return instance;
    }

    public synchronized void setScreen(BaseScreen next)
    {
        // The old screen leaves before the new one enters, because onEnter may restart the timer
        // for the new screen. next must not be null.
        if (screen != null)
            screen.onExit();
        screen = next;
        screen.onEnter();
    }

    /**
     * Sets the frame period and starts the frame loop if it is not running yet.
     */
    public void startTimer(long period)
    {
        timer.timeout = period;
        // Only the first call starts a thread; later calls only change the period the running loop
        // sleeps by.
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run()
    {
        while (thread != null)
        {
            timer.restart();
            synchronized (this)
            {
                // A false from loadNextImage leaves loadIndex as it is, so the same image is tried
                // again next frame. The screen gets no update until all its images are in.
                if (!isLoading())
                    screen.update();
                else if (screen.loadNextImage())
                    screen.loadIndex++;
            }
            // Painting runs outside the lock block; paint takes the lock itself.
            refresh();
            try
            {
                Thread.sleep(timer.remainingMillis());
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    private boolean isLoading()
    {
        // A screen with no images, such as GameScreen with its count of 0, is never loading and is
        // updated from the first frame.
        return screen.loadIndex < screen.getImageCount();
    }

    protected synchronized void paint(Graphics g)
    {
        if (isLoading())
            screen.drawProgress(g, screen.loadIndex, screen.getImageCount());
        else
            screen.paint(g);
    }

    protected synchronized void keyPressed(int keyCode)
    {
        screen.keyPressed(keyCode);
    }

    /**
     * 1 fire, 2 up, 4 down, 8 left, 16 right, 131072 left soft key, 262144 right soft key, else 0.
     */
    public int getGameAction(int keyCode)
    {
        // Raw codes are matched first, so -6, -7 and keys 5, 2, 8, 4, 6 win over any platform
        // mapping; for example key 2 gives 2, the same bit as UP.
        switch (keyCode)
        {
            case -6 :
                return 131072;
            case -7 :
                return 262144;
            case KEY_NUM5 :
                return 1;
            case KEY_NUM2 :
                return 2;
            case KEY_NUM8 :
                return 4;
            case KEY_NUM4 :
                return 8;
            case KEY_NUM6 :
                return 16;
        }
        // Every other code falls back to the platform's game action, translated to the same bits.
        switch (super.getGameAction(keyCode))
        {
            case FIRE :
                return 1;
            case UP :
                return 2;
            case DOWN :
                return 4;
            case LEFT :
                return 8;
            case RIGHT :
                return 16;
        }
        return 0;
    }

    /**
     * Shows the canvas again, after a form.
     */
    public void resumeGame()
    {
        display.setCurrent(this);
    }

    public void refresh()
    {
        repaint();
        // serviceRepaints returns only after the paint just requested has run, so each frame is
        // painted before the loop sleeps.
        serviceRepaints();
    }

    public void exitApp()
    {
        thread = null;
        Main.instance.notifyDestroyed();
    }
}
