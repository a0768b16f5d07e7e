/*
 * Tests GameMenuScreen through the canvas, each test starting from a menu that is loaded and past
 * its title. The tests cover loading and the title, menu stepping with wrap, the records list, and
 * help and credits scrolling. Two tests check ScoreComparator's order on a record store and
 * Utils.drawTransformedRegion's pixel placement. Screen state is read through Phone.field and
 * through Phone.pixel, which paints into an offscreen image.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MenuTest
{
    private GameCanvas canvas;
    private GameMenuScreen menu;

    /** The menu as a player finds it: loaded, and past the title. */
    @Before
    public void openMenu() throws Exception
    {
        canvas = Phone.start();
        canvas.setScreen(menu = new GameMenuScreen());
        // The frame loop loads one image a frame; this waits until seven are in.
        Phone.waitFor(() -> menu.loadIndex == 7);
        Phone.press(Phone.KEY_1);
    }

    @Test
    public void startShowsLoadingBarThenTitleAndAnyKeyOpensMenu() throws Exception
    {
        synchronized (canvas)
        {
            // Holding the lock keeps the loop from loading, so the new menu at loadIndex 0 paints
            // only its progress, in 0xEEEEEE just left of and below centre.
            canvas.setScreen(menu = new GameMenuScreen());
            assertEquals(0xEEEEEE, Phone.pixel(canvas.centerX - 50, canvas.centerY + 5));
        }
        Phone.waitFor(() -> menu.loadIndex == 7);
        // Once loaded, the title shows on the light background, and state stays 0 until a key is
        // pressed.
        assertEquals(0xF1FBFC, Phone.pixel(0, 0));
        assertEquals(0, Phone.field(menu, "state"));
        Phone.press(Phone.KEY_1);
        assertEquals(1, Phone.field(menu, "state"));
    }

    @Test
    public void menuStepsWithWrapAndOpensTheEntryShown() throws Exception
    {
        // Up from the first entry wraps to the last, index 5; the five downs then wrap through 0
        // to 4.
        Phone.press(Phone.UP);
        assertEquals(5, Phone.field(menu, "menuIndex"));
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        // The menu's first paint begins the engine; the menu is drawn from then on.
        Phone.pixel(0, 0);
        assertEquals(0xF1FBFC, Phone.pixel(0, 0));
        Phone.press(Phone.SELECT);
        assertEquals(4, Phone.field(menu, "state"));
        Phone.press(Phone.RIGHT_SOFT, Phone.UP, Phone.LEFT_SOFT);
        assertEquals(2, Phone.field(menu, "state"));
    }

    @Test
    public void recordsShowTheSeededBestThree() throws Exception
    {
        // Two downs from the first entry reach the records.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(3, Phone.field(menu, "state"));
        assertArrayEquals(new String[] { "AGA", "AGU", "UGU" }, (String[]) Phone.field(menu, "scoreNames"));
        // The three seeded records come in ascending order of their numbers.
        assertArrayEquals(new int[] { 1084, 1109, 1150 }, (int[]) Phone.field(menu, "scores"));
        // The records view paints black where the menu paints 0xF1FBFC.
        assertEquals(0, Phone.pixel(0, 0));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, Phone.field(menu, "state"));
    }

    @Test
    public void helpAndCreditsScrollWithWrap() throws Exception
    {
        // Three ups from 0 reach entry 3, the help, where up wraps helpIndex from 0 to its last
        // line.
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.SELECT, Phone.UP);
        assertEquals(menu.helpLines.length - 1, menu.helpIndex);
        Phone.press(Phone.DOWN, Phone.DOWN);
        Phone.pixel(0, 0);
        assertEquals(0, menu.helpIndex);
        // The right soft key leaves help, and down reaches entry 4, the credits, which wrap the
        // same way.
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.SELECT, Phone.UP);
        assertEquals(menu.creditLines.length - 1, menu.creditsIndex);
        Phone.press(Phone.DOWN, Phone.DOWN);
        Phone.pixel(0, 0);
        assertEquals(0, menu.creditsIndex);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, Phone.field(menu, "state"));
    }

    @Test
    public void scoreComparatorPutsTheSmallestTimeFirst() throws Exception
    {
        RecordStore store = RecordStore.openRecordStore("order", true);
        // The two equal times check that ties are both kept; the names and the second int play no
        // part in the order.
        int[] times = { 1150, 1084, 1109, 1084 };
        for (int i = 0; i < times.length; i++)
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(data);
            dataStream.writeUTF("P" + i);
            dataStream.writeInt(times[i]);
            dataStream.writeInt(0);
            store.addRecord(data.toByteArray(), 0, data.size());
        }
        RecordEnumeration records = store.enumerateRecords(null, new ScoreComparator(), false);
        // nextRecord follows the comparator, so the times come out ascending, 1084 twice first.
        for (int expected : new int[] { 1084, 1084, 1109, 1150 })
        {
            DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
            dataStream.readUTF();
            assertEquals(expected, dataStream.readInt());
        }
        store.closeRecordStore();
    }

    /**
     * The region a b / d e of the image a b c / d e f, drawn at 1, 1 with each transform: the
     * four pixels it covers, and nothing outside them.
     */
    @Test
    public void drawTransformedRegionPutsEachTransformOnTheRightPixels()
    {
        // With processAlpha false, the six values are opaque pixels a b c over d e f of a 3 by 2
        // image.
        Image source = Image.createRGBImage(new int[] { 0xA, 0xB, 0xC, 0xD, 0xE, 0xF }, 3, 2, false);
        int[] transforms = { 0, 1, 2, 3, 4, 16 };
        // Each row gives the region's top-left, top-right, bottom-left and bottom-right after its
        // transform. Following the rows, 1 swaps the columns, 2 swaps the rows, 3 does both, and 4
        // and 16 turn the region a quarter each way.
        int[][] expected = { { 0xA, 0xB, 0xD, 0xE }, { 0xB, 0xA, 0xE, 0xD }, { 0xD, 0xE, 0xA, 0xB },
            { 0xE, 0xD, 0xB, 0xA }, { 0xD, 0xA, 0xE, 0xB }, { 0xB, 0xE, 0xA, 0xD } };
        for (int i = 0; i < transforms.length; i++)
        {
            // A new mutable image starts white, and the twelve pixels outside the region must stay
            // that way.
            Image target = Image.createImage(4, 4);
            Utils.drawTransformedRegion(target.getGraphics(), source, 0, 0, 2, 2, transforms[i], 1, 1);
            int[] pixels = new int[16];
            target.getRGB(pixels, 0, 4, 0, 0, 4, 4);
            int[] want = new int[16];
            Arrays.fill(want, 0xFFFFFF);
            // Drawn at 1, 1, the 2 by 2 region covers row-major indices 5 and 6 of row 1 and 9 and
            // 10 of row 2.
            want[5] = expected[i][0];
            want[6] = expected[i][1];
            want[9] = expected[i][2];
            want[10] = expected[i][3];
            for (int p = 0; p < 16; p++)
                pixels[p] &= 0xFFFFFF;
            assertArrayEquals("transform " + transforms[i], want, pixels);
        }
    }
}
