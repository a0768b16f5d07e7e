import javax.microedition.lcdui.Graphics;

/**
 * Stars twinkling over the title and the menu, drawn with Resources.images[2] and [3].
 */
public final class Effects
{
    private static int[] starX;
    private static int[] starY;

    public static void start()
    {
        GameCanvas canvas = GameCanvas.getInstance();
        starX = new int[Utils.randomBetween(4, 8)];
        starY = new int[starX.length];
        for (int i = 0; i < starX.length; i++)
        {
            starX[i] = Utils.randomUpTo(canvas.width);
            starY[i] = Utils.randomUpTo(canvas.height);
        }
    }

    /**
     * Each star shows the big or the small image at random, so it twinkles from frame to frame.
     */
    public static void draw(Graphics g)
    {
        for (int i = 0; i < starX.length; i++)
            g.drawImage(Resources.images[Utils.chance(2) ? 2 : 3], starX[i], starY[i], Graphics.VCENTER | Graphics.HCENTER);
    }

    public static void stop()
    {
        starX = null;
        starY = null;
    }
}
