import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts Main in MicroEmulator once a test JVM, as the player does, and reads what it shows.
 */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, KEY_1 = 49;

    static GameCanvas start()
    {
        if (Main.instance == null)
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Main" });
        return GameCanvas.getInstance();
    }

    static void press(int... keys)
    {
        for (int key : keys)
            GameCanvas.getInstance().keyPressed(key);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    /** Paints the canvas as the display does and gives the colour at x, y. */
    static int pixel(int x, int y)
    {
        GameCanvas canvas = GameCanvas.getInstance();
        Image image = Image.createImage(canvas.width, canvas.height);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** A private field of the screen, read as the screen's own code reads it. */
    static Object field(Object screen, String name) throws Exception
    {
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }
}
