import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game. The mouse runs right along the level's row by itself, a cell every half second, and
 * the player lays a bridge, a trampoline or a ramp on the cell under the red cursor, two ahead of
 * it, so that it does not fall into a pit before it has eaten all the cheese.
 */
public final class GameScreen extends BaseScreen
{
    /** One row a level: '.' ground, 'c' ground with cheese, '_' a pit. */
    static final String[] LEVELS = new String[]
    {
        "..c._..c..",
        "..c.__.c._..c..",
        "..c._.c__..c._.c.."
    };
    static final char GROUND = '.';
    static final char CHEESE = 'c';
    static final char PIT = '_';
    static final char BRIDGE = '=';
    static final char TRAMPOLINE = 'T';
    static final char RAMP = '/';
    /** Frames of 50 ms in a second of play, and in one step of the mouse. */
    private static final int SECOND = 20;
    private static final int STEP = 10;
    private static final int CELL = 16;

    /** The level's index, the seconds of the whole game and the seconds of this level. */
    int level;
    int score;
    int time;
    char[] cells;
    int mouse;
    int cheese;
    boolean paused;
    private boolean over;
    private int frame;
    private GameCanvas canvas;

    public GameScreen()
    {
        this(0, 0, 0);
    }

    public GameScreen(int level, int score, int time)
    {
        this.level = level;
        this.score = score;
        this.time = time;
        canvas = GameCanvas.getInstance();
        startLevel();
    }

    /**
     * Lays the level's row anew, without items, and puts the mouse at its start.
     */
    private void startLevel()
    {
        cells = LEVELS[level].toCharArray();
        mouse = 0;
        cheese = 0;
        for (int i = 0; i < cells.length; i++)
            if (cells[i] == CHEESE)
                cheese++;
    }

    public final void onEnter()
    {
        canvas.startTimer(50L);
    }

    public final int getImageCount()
    {
        return 0;
    }

    public final boolean loadNextImage()
    {
        return false;
    }

    public final void update()
    {
        if (paused || over)
            return;
        frame++;
        if (frame % SECOND == 0)
        {
            score++;
            time++;
        }
        if (frame % STEP == 0)
            step();
    }

    /**
     * Moves the mouse one cell on; a trampoline throws it two and a ramp three, over the cells
     * between. A pit without a bridge, or the end of the row, is a fall.
     */
    private void step()
    {
        char from = cells[mouse];
        mouse += from == TRAMPOLINE ? 2 : from == RAMP ? 3 : 1;
        if (mouse >= cells.length || cells[mouse] == PIT)
        {
            startLevel();
        }
        else if (cells[mouse] == CHEESE)
        {
            cells[mouse] = GROUND;
            cheese--;
            if (cheese == 0 && level + 1 < LEVELS.length)
            {
                level++;
                time = 0;
                startLevel();
            }
            else if (cheese == 0)
            {
                finish();
            }
        }
    }

    /**
     * The last level is cleared: the save is dropped and the name form is shown.
     */
    private void finish()
    {
        over = true;
        try
        {
            RecordStore.deleteRecordStore("save");
        }
        catch (Exception error)
        {
            // There was no save.
        }
        canvas.display.setCurrent(new NameEntryForm(this, score, time));
    }

    public final void keyPressed(int keyCode)
    {
        int keyState = canvas.getGameAction(keyCode);
        int cursor = mouse + 2;
        if (keyState == 262144)
        {
            paused = !paused;
        }
        else if (keyState == 131072)
        {
            save();
            canvas.setScreen(new GameMenuScreen());
        }
        else if (!paused && cursor < cells.length)
        {
            if (keyState == 8 && cells[cursor] == PIT)
                cells[cursor] = BRIDGE;
            else if (keyState == 2 && cells[cursor] == GROUND)
                cells[cursor] = TRAMPOLINE;
            else if (keyState == 16 && cells[cursor] == GROUND)
                cells[cursor] = RAMP;
        }
    }

    /**
     * Writes level, score and time as record 1 of "save", which ПРОДОЛЖИТЬ reads.
     */
    private void save()
    {
        try
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(data);
            dataStream.writeInt(level);
            dataStream.writeInt(score);
            dataStream.writeInt(time);
            dataStream.close();
            byte[] record = data.toByteArray();
            RecordStore save = RecordStore.openRecordStore("save", true);
            if (save.getNumRecords() > 0)
                save.setRecord(1, record, 0, record.length);
            else
                save.addRecord(record, 0, record.length);
            save.closeRecordStore();
        }
        catch (Exception error)
        {
            Utils.showError(error, getClass().getName(), canvas.display);
        }
    }

    /**
     * Called by the name form when the score is stored: back to the menu.
     */
    public void resume()
    {
        canvas.setScreen(new GameMenuScreen());
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xF1FBFC);
        g.fillRect(0, 0, canvas.width, canvas.height);
        int groundY = canvas.centerY;
        for (int i = 0; i < cells.length; i++)
        {
            // The row scrolls so that the mouse stays in the third column.
            int x = (i - mouse + 2) * CELL;
            g.setColor(cells[i] == PIT || cells[i] == BRIDGE ? 0x000000 : 0x8B5A2B);
            g.fillRect(x, groundY, CELL, CELL);
            switch (cells[i])
            {
                case BRIDGE :
                    g.setColor(0xA0A0A0);
                    g.fillRect(x, groundY, CELL, 4);
                    break;
                case TRAMPOLINE :
                    g.setColor(0x0000FF);
                    g.fillRect(x + 2, groundY - 4, CELL - 4, 4);
                    break;
                case RAMP :
                    g.setColor(0x00A000);
                    g.fillTriangle(x, groundY, x + CELL, groundY, x + CELL, groundY - CELL / 2);
                    break;
                case CHEESE :
                    g.setColor(0xFFD700);
                    g.fillTriangle(x + 3, groundY, x + CELL - 3, groundY, x + CELL - 3, groundY - 8);
                    break;
            }
        }
        g.setColor(0x808080);
        g.fillArc(2 * CELL + 2, groundY - 10, 12, 10, 0, 360);
        g.setColor(0xFF0000);
        g.drawRect(4 * CELL, groundY - CELL, CELL - 1, 2 * CELL - 1);
        g.setColor(0);
        g.drawString("Уровень " + (level + 1) + "  " + score / 60 + (score % 60 < 10 ? ":0" : ":") + score % 60
            + "  Сыр " + cheese, 2, 2, Graphics.TOP | Graphics.LEFT);
        if (paused)
            g.drawString("ПАУЗА", canvas.centerX, canvas.centerY - 40, Graphics.TOP | Graphics.HCENTER);
    }
}
