/*
 * Plays GameScreen through the real canvas and menu, stepping frames by calling update() and
 * sending keys through the canvas. The tests trace the mouse, cheese, score, time, the save and
 * the score records. Some tests build a GameScreen on its own and call keyPressed and update() on
 * it directly.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each test drives the game as the canvas does, frame by frame through update() and key by key,
 * holding the canvas so that its own frame loop waits.
 */
public class GameTest
{
    private GameCanvas canvas;

    @Before
    public void startMidlet()
    {
        canvas = Phone.start();
    }

    /** A menu past its title, as the player leaves the game to. */
    private void menu()
    {
        // Pressing 1 takes the new menu past its title.
        canvas.setScreen(new GameMenuScreen());
        Phone.press(Phone.KEY_1);
    }

    private static void frames(GameScreen game, int count)
    {
        // Every 10 calls is one step of the mouse, and every 20 is one second of score and time.
        for (int i = 0; i < count; i++)
            game.update();
    }

    /** Lays a bridge on each pit that comes under the cursor, for at most count frames. */
    private static void playWithBridges(GameScreen game, int count)
    {
        for (int i = 0; i < count; i++)
        {
            // Presses only while the cell is still a pit, since a bridged cell reads '='. Without
            // the bridges the mouse would fall and restart the level.
            if (game.mouse + 2 < game.cells.length && game.cells[game.mouse + 2] == GameScreen.PIT)
                Phone.press(Phone.LEFT);
            game.update();
        }
    }

    @Test
    public void newGameRunsTheMouseAndBridgedLevelLeadsToTheNext()
    {
        // Java locks are reentrant, so this thread's own setScreen calls and key presses, which
        // lock the canvas, still run while the frame loop waits.
        synchronized (canvas)
        {
            menu();
            Phone.press(Phone.SELECT);
            GameScreen game = (GameScreen) canvas.screen;
            // Steps at frames 10 and 20 take the mouse from 0 to 2, onto level 0's first cheese,
            // which leaves 1.
            frames(game, 20);
            assertEquals(2, game.mouse);
            assertEquals(1, game.cheese);
            // The cursor is on cell 4, level 0's pit, which becomes a bridge.
            Phone.press(Phone.LEFT);
            // Steps at frames 30 to 70 end on cell 7, the last cheese, so level 1 starts at frame
            // 70. Ticks at 40 and 60 bring the score to 3, and the time is reset to 0.
            frames(game, 50);
            assertEquals(1, game.level);
            assertEquals(0, game.mouse);
            assertEquals(0, game.time);
            assertEquals(3, game.score);
        }
    }

    @Test
    public void rightSoftKeyPausesAndGoesOn()
    {
        synchronized (canvas)
        {
            GameScreen game = new GameScreen();
            canvas.setScreen(game);
            frames(game, 10);
            // Up would put a trampoline on cell 3, but it is ignored while paused.
            Phone.press(Phone.RIGHT_SOFT, Phone.UP);
            // Paused frames leave the frame count alone, so after resuming, the tenth frame is
            // frame 20: one step and one second.
            frames(game, 40);
            assertTrue(game.paused);
            assertEquals(1, game.mouse);
            assertEquals(0, game.score);
            assertEquals(GameScreen.GROUND, game.cells[3]);
            Phone.press(Phone.RIGHT_SOFT);
            frames(game, 10);
            assertEquals(2, game.mouse);
            assertEquals(1, game.score);
        }
    }

    @Test
    public void leftSoftKeySavesAndContinueGoesOnFromTheSave() throws Exception
    {
        synchronized (canvas)
        {
            canvas.setScreen(new GameScreen(2, 500, 40));
            // Each left soft key saves; the second save overwrites record 1 instead of adding one.
            Phone.press(Phone.LEFT_SOFT);
            canvas.setScreen(new GameScreen(1, 300, 25));
            Phone.press(Phone.LEFT_SOFT);
            RecordStore save = RecordStore.openRecordStore("save", false);
            assertEquals(1, save.getNumRecords());
            save.closeRecordStore();
            menu();
            // Down then select opens the second entry, which reads the save back.
            Phone.press(Phone.DOWN, Phone.SELECT);
            GameScreen game = (GameScreen) canvas.screen;
            assertArrayEquals(new int[] { 1, 300, 25 }, new int[] { game.level, game.score, game.time });
            assertArrayEquals(GameScreen.LEVELS[1].toCharArray(), game.cells);
        }
    }

    @Test
    public void lastLevelAsksTheNameAndRecordsListItWhereItsTimeRanks() throws Exception
    {
        GameScreen game;
        synchronized (canvas)
        {
            canvas.setScreen(game = new GameScreen(GameScreen.LEVELS.length - 1, 1090, 30));
            Phone.press(Phone.LEFT_SOFT);
            canvas.setScreen(game);
            // Level 2's four cheeses end at cell 15, reached on frame 150. The ticks at frames 20
            // to 140 make the score 1090 + 7 = 1097, and once over is set, the later frames do
            // nothing.
            playWithBridges(game, 400);
        }
        try
        {
            // finish deleted the save that the left soft key wrote above.
            RecordStore.openRecordStore("save", false);
            fail("the save is kept");
        }
        catch (RecordStoreNotFoundException expected)
        {
        }
        Phone.waitFor(() -> canvas.display.getCurrent() instanceof NameEntryForm);
        NameEntryForm form = (NameEntryForm) canvas.display.getCurrent();
        ((TextField) form.get(0)).setString("MOUSE");
        form.commandAction(null, form);
        Phone.waitFor(() -> canvas.display.getCurrent() == canvas);
        // 1 passes the title, and two downs then select open the records.
        Phone.press(Phone.KEY_1, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        GameMenuScreen menu = (GameMenuScreen) canvas.screen;
        // 1097 ranks between the seeded 1084 and 1109, so it is second.
        assertEquals("MOUSE", ((String[]) Phone.field(menu, "scoreNames"))[1]);
        assertEquals(game.score, ((int[]) Phone.field(menu, "scores"))[1]);
    }

    @Test
    public void itemsGoOnlyOnTheirOwnKindOfCellUnderTheCursor()
    {
        GameScreen game = new GameScreen();
        // The cheese count still comes from level 0's row; only the cells change.
        game.cells = "..c_....".toCharArray();
        // At mouse 0 the cursor is on cheese, so nothing is placed. At 1 only the bridge goes on
        // the pit. At 2 the ramp takes the ground and blocks the trampoline. At 3 the trampoline
        // goes on cell 5.
        game.keyPressed(Phone.LEFT);
        game.keyPressed(Phone.UP);
        game.keyPressed(Phone.RIGHT);
        game.mouse = 1;
        game.keyPressed(Phone.UP);
        game.keyPressed(Phone.RIGHT);
        game.keyPressed(Phone.LEFT);
        game.mouse = 2;
        game.keyPressed(Phone.LEFT);
        game.keyPressed(Phone.RIGHT);
        game.keyPressed(Phone.UP);
        game.mouse = 3;
        game.keyPressed(Phone.UP);
        assertEquals("..c=/T..", new String(game.cells));
    }

    @Test
    public void trampolineLandsTwoOnAndRampThreeOverUntouchedCells()
    {
        GameScreen game = new GameScreen();
        // The trampoline at 1 lands on 3, and the ramp there lands on 6, passing the cheeses at 2
        // and 4 and the pit at 5. The count from level 0 is 2, so eating cell 7 does not end the
        // level.
        game.cells = ".Tc/c_.c.".toCharArray();
        frames(game, 20);
        assertEquals(3, game.mouse);
        frames(game, 10);
        assertEquals(6, game.mouse);
        assertEquals(".Tc/c_.c.", new String(game.cells));
        frames(game, 10);
        assertEquals(".Tc/c_...", new String(game.cells));
    }

    @Test
    public void fallIntoPitOrOffTheRowStartsTheLevelAgainWithTheClockRunning()
    {
        GameScreen game = new GameScreen();
        // After 30 frames the mouse is on 3, having eaten cell 2, and up puts a trampoline on cell
        // 5.
        frames(game, 30);
        game.keyPressed(Phone.UP);
        // The next step lands in the pit at 4. startLevel wipes the trampoline and refills the
        // cheese, while the score goes on to 2.
        frames(game, 10);
        assertEquals(0, game.mouse);
        assertEquals(2, game.cheese);
        assertEquals(GameScreen.LEVELS[0], new String(game.cells));
        assertEquals(2, game.score);
        // From the last cell, a step passes the end of the row, which also restarts the level.
        game.mouse = game.cells.length - 1;
        frames(game, 10);
        assertEquals(0, game.mouse);
    }

    @Test
    public void registrationFormAppendsNameScoreAndLevelAndGoesBack() throws Exception
    {
        GameScreen game = new GameScreen();
        canvas.setScreen(game);
        RegistrationForm form = new RegistrationForm(game, 5000, 2);
        ((TextField) form.get(0)).setString("REG");
        form.commandAction(null, form);
        RecordStore com = RecordStore.openRecordStore("com", false);
        // Record IDs count up and are not reused, so this is the record added last.
        DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(com.getRecord(com.getNextRecordID() - 1)));
        com.closeRecordStore();
        assertEquals("REG", dataStream.readUTF());
        assertEquals(5000, dataStream.readInt());
        assertEquals(2, dataStream.readInt());
        assertTrue(canvas.screen instanceof GameMenuScreen);
    }
}
