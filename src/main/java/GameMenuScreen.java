/*
 * Runs the title flow. onEnter allocates seven image slots, which loadNextImage fills one per
 * call. paint and keyPressed then dispatch on state between a scrolling splash, a
 * one-option-at-a-time main menu, scrolling help and credits text, and a top-three high score
 * table. The menu starts a new or saved GameScreen, reads a saved game from the "save" record
 * store and reads scores from "com", seeding three defaults when that store is empty. onExit drops
 * the images and stops Effects.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameMenuScreen extends BaseScreen
{
    /**
     * Paths in the order the drawing code indexes Resources.images: slot 0 is tiled across the
     * background, 1 is centred at the top, 5 blinks at the bottom of the splash and 6 supplies the
     * menu arrows.
     */
    private String[] imagePaths;
    /** 0 - splash, 1 - main menu, 2 - help, 3 - high scores, 4 - credits */
    private int state;
    /**
     * Horizontal position of the background tile. It advances 2 pixels per painted frame and wraps
     * to 0 once past the image width; splash and menu share it, so scrolling continues across the
     * switch.
     */
    private int scrollOffset;
    /**
     * The order must match the option numbers in handleMenuKey (0 new game through 5 exit).
     */
    private String[] menuLabels = new String[] 
    {
        "НОВАЯ ИГРА",
        "ПРОДОЛЖИТЬ",
        "РЕКОРДЫ",
        "ПОМОЩЬ",
        "АВТОРЫ",
        "ВЫХОД"
    };
    /**
     * Index into menuLabels of the one option shown, and the option number handleMenuKey acts on.
     */
    private int menuIndex;
    /**
     * Counts update calls; drawSplash uses it to blink the bottom image.
     */
    private long tick;
    private boolean firstFrame;
    /**
     * Parallel arrays filled when the high score view is opened, holding at most three entries in
     * ScoreComparator order.
     */
    private String[] scoreNames;
    private int[] scores;
    private GameCanvas canvas;
    /**
     * Static and replaced by each new GameMenuScreen, so all code reading it sees the engine
     * created last.
     */
    public static GameEngine engine;
    
    public GameMenuScreen()
    {
        engine = new GameEngine(Main.instance, Main.instance.display);
        canvas = GameCanvas.getInstance();
        firstFrame = true;
    }

    /**
     * Resets to the splash and the first option every time the screen is entered, and allocates
     * one empty slot per path. getImageCount and loadNextImage rely on this allocation, because
     * onExit sets Resources.images to null. The canvas timer runs at a 50 ms period.
     */
    public final void onEnter()
    {
        imagePaths = new String[] {
            "/cover_bg.png",
            "/caption.png",
            "/star_big.png",
            "/star_small.png",
            "/help.png",
            "/anykey.png",
            "/arrow.png"
        };
        Resources.images = new Image[imagePaths.length];
        state = 0;
        canvas.startTimer(50L);
        scrollOffset = 0;
        menuIndex = 0;
        Effects.start();
    }

    public final int getImageCount()
    {
        return Resources.images.length;
    }

    /**
     * Loads the image at loadIndex and returns true, without changing loadIndex, so the caller
     * must advance it. Returns false once loadIndex reaches the slot count, or after showing the
     * error when createImage throws.
     */
    public final boolean loadNextImage()
    {
        if (loadIndex < Resources.images.length)
        {
            try
            {
                Resources.images[loadIndex] = Image.createImage(imagePaths[loadIndex]);
                return true;
            }
            catch (Exception error)
            {
                Utils.showError(error, getClass().getName(), canvas.display);
                return false;
            }
        }
        return false;
    }

    public final void onExit()
    {
        Resources.images = null;
        Effects.stop();
    }

    public final void paint(Graphics g)
    {
        switch (state)
        {
            case 0 :
                drawSplash(g);
                return;
            case 1 :
                // The menu is drawn only once the engine is ready or its state is 1; until then
                // each paint calls begin instead.
                if (!engine.isReady() && engine.state != 1)
                    engine.begin();
                else
                    drawMenu(g);
                return;
            case 2 :
                drawTextList(g, helpLines, helpIndex, 0);
                return;
            case 3 :
                drawScores(g);
                return;
            case 4 :
                drawTextList(g, creditLines, creditsIndex, 1);
                return;
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Any key leaves the splash; every other state passes the game action to its own handler.
        int keyState = canvas.getGameAction(keyCode);
        switch (state)
        {
            case 0 :
                state = 1;
                return;
            case 1 :
                handleMenuKey(keyState);
                return;
            case 2 :
                handleHelpKey(keyState);
                return;
            case 3 :
                handleScoresKey(keyState);
                return;
            case 4 :
                handleCreditsKey(keyState);
                return;
        }
    }

    public final void update()
    {
        tick++;
        if (firstFrame)
        {
            firstFrame = false;
        }
    }

    private void drawSplash(Graphics g)
    {
        g.setColor(0xF1FBFC);
        g.fillRect(0, 0, canvas.width, canvas.height);
        // Two copies of image 0 are drawn side by side, one at scrollOffset and one a full width
        // to its left, so the shifted tile leaves no gap.
        g.drawImage(Resources.images[0], scrollOffset, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(Resources.images[0], scrollOffset - Resources.images[0].getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(Resources.images[1], canvas.centerX, 10, Graphics.TOP | Graphics.HCENTER);
        scrollOffset += 2;
        if (scrollOffset > Resources.images[0].getWidth())
            scrollOffset = 0;
        Effects.draw(g);
        // The image shows for 4 of every 6 ticks: ticks 0 to 3 visible, 4 and 5 hidden.
        if (tick % 6L < 4L)
            g.drawImage(Resources.images[5], canvas.centerX, canvas.height - 15, Graphics.BOTTOM | Graphics.HCENTER);
    }

    private void drawMenu(Graphics g)
    {
        g.setColor(0xF1FBFC);
        g.fillRect(0, 0, canvas.width, canvas.height);
        g.drawImage(Resources.images[0], scrollOffset, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(Resources.images[0], scrollOffset - Resources.images[0].getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(Resources.images[1], canvas.centerX, 10, Graphics.TOP | Graphics.HCENTER);
        scrollOffset += 2;
        if (scrollOffset > Resources.images[0].getWidth())
            scrollOffset = 0;
        Effects.draw(g);
        // Only the selected label is drawn, between two arrows cut from the top-left 9x6 region of
        // image 6 with transform arguments 0 and 2.
        Utils.drawOutlinedString(g, 0, menuLabels[menuIndex], canvas.centerX, canvas.height - 25, Graphics.BASELINE | Graphics.HCENTER);
        Utils.drawTransformedRegion(g, Resources.images[6], 0, 0, 9, 6, 0, canvas.centerX - 4, canvas.height - 50);
        Utils.drawTransformedRegion(g, Resources.images[6], 0, 0, 9, 6, 2, canvas.centerX - 4, canvas.height - 22);
    }

    private void drawScores(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, canvas.width, canvas.height);
        g.setColor(0xFFFFFF);
        g.drawString("Назад", canvas.width - 10, canvas.height - 10, Graphics.BASELINE | Graphics.RIGHT);
        g.drawString("РЕКОРДЫ", canvas.centerX, 30, Graphics.TOP | Graphics.HCENTER);
        // Scores are seconds shown as HH:MM:SS, each field zero-padded. For 1084: 0 hours, 1084 %
        // 3600 / 60 = 18 minutes and 1084 % 60 = 4 seconds, giving 00:18:04. Rows start at y 80,
        // 20 pixels apart.
        for (int i = 0; i < scores.length; i++)
        {
            int lineY = 80 + 20 * i;
            g.drawString(scoreNames[i], 40, lineY, Graphics.BOTTOM | Graphics.LEFT);
            int hours = scores[i] / 3600;
            g.drawString(hours < 10 ? ("0" + hours) : ("" + hours), 90, lineY, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(":", 105, lineY, Graphics.BOTTOM | Graphics.LEFT);
            int minutes = scores[i] % 3600 / 60;
            g.drawString(minutes < 10 ? "0" + minutes : ("" + minutes), 110, lineY, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(":", 125, lineY, Graphics.BOTTOM | Graphics.LEFT);
            int seconds = scores[i] % 60;
            g.drawString(seconds < 10 ? "0" + seconds : ("" + seconds), 130, lineY, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    private void handleMenuKey(int keyState)
    {
        switch (keyState)
        {
            // Game actions 1 and 131072 both activate the selected option; cases 0 to 5 follow the
            // order of menuLabels.
            case 1 :
            case 131072 :
                switch (menuIndex)
                {
                    case 0 :
                        canvas.setScreen(new GameScreen());
                        return;
                    case 1 :
                        try
                        {
                            RecordStore save;
                            // Continue reads record 1 as three ints, passed in order to the
                            // GameScreen constructor. An empty store starts a new game instead,
                            // and errors go to Utils.showError.
                            if ((save = RecordStore.openRecordStore("save", true)).getNumRecords() > 0)
                            {
                                ByteArrayInputStream byteStream = new ByteArrayInputStream(save.getRecord(1));
                                DataInputStream dataStream = new DataInputStream(byteStream);
                                canvas.setScreen(new GameScreen(dataStream.readInt(), dataStream.readInt(), dataStream.readInt()));
                                dataStream.close();
                                byteStream.close();
                                save.closeRecordStore();
                                return;
                            }
                            save.closeRecordStore();
                            canvas.setScreen(new GameScreen());
                            return;
                        }
                        catch (Exception error)
                        {
                            Utils.showError(error, getClass().getName(), canvas.display);
                            return;
                        }

                    case 2 :
                        try
                        {
                            RecordStore com;
                            // Seed the high score table with default entries on first use
                            if ((com = RecordStore.openRecordStore("com", true)).getNumRecords() == 0)
                            {
                                // Each record is a UTF name followed by two ints. The first int is
                                // read back as the score in seconds; the second is written as 0
                                // here and is not read by this screen.
                                ByteArrayOutputStream data = new ByteArrayOutputStream();
                                DataOutputStream dataStream = new DataOutputStream(data);
                                dataStream.writeUTF("AGA");
                                dataStream.writeInt(1084);
                                dataStream.writeInt(0);
                                dataStream.flush();
                                data.flush();
                                byte[] record1 = data.toByteArray();
                                com.addRecord(record1, 0, record1.length);
                                dataStream.close();
                                data.close();
                                data = new ByteArrayOutputStream();
                                dataStream = new DataOutputStream(data);
                                dataStream.writeUTF("AGU");
                                dataStream.writeInt(1109);
                                dataStream.writeInt(0);
                                dataStream.flush();
                                data.flush();
                                byte[] record2 = data.toByteArray();
                                com.addRecord(record2, 0, record2.length);
                                dataStream.close();
                                data.close();
                                data = new ByteArrayOutputStream();
                                dataStream = new DataOutputStream(data);
                                dataStream.writeUTF("UGU");
                                dataStream.writeInt(1150);
                                dataStream.writeInt(0);
                                dataStream.flush();
                                data.flush();
                                byte[] record3 = data.toByteArray();
                                com.addRecord(record3, 0, record3.length);
                                dataStream.close();
                                data.close();
                            }
                            // Enumerates all records in ScoreComparator order and keeps the first
                            // three. With fewer records the arrays shrink to match, so drawScores
                            // draws only that many rows.
                            RecordEnumeration records = com.enumerateRecords(null, new ScoreComparator(), false);
                            scoreNames = new String[Math.min(3, records.numRecords())];
                            scores = new int[scoreNames.length];
                            for (int i = 0; records.hasNextElement() && i < 3; i++)
                            {
                                ByteArrayInputStream byteStream = new ByteArrayInputStream(records.nextRecord());
                                DataInputStream dataStream = new DataInputStream(byteStream);
                                scoreNames[i] = dataStream.readUTF();
                                scores[i] = dataStream.readInt();
                                dataStream.close();
                                byteStream.close();
                            }
                            com.closeRecordStore();
                        }
                        catch (Exception error)
                        {
                            Utils.showError(error, getClass().getName(), canvas.display);
                        }
                        // The scores view is entered even when loading failed.
                        state = 3;
                        return;
                    case 3 :
                        state = 2;
                        return;
                    case 4 :
                        state = 4;
                        return;
                    case 5 :
                        canvas.exitApp();
                        return;
                }
                return;
            case 2 :
                // Steps back one entry with wrap, so 0 becomes the last.
                menuIndex = (menuIndex + menuLabels.length - 1) % menuLabels.length;
                return;
            case 4 :
                // Steps forward with wrap, so the last option, 5, returns to 0.
                menuIndex = (menuIndex + 1) % menuLabels.length;
                return;
        }
    }

    private void handleHelpKey(int keyState)
    {
        // 262144 returns to the menu. 2 scrolls up, wrapping to the last line. 4 scrolls down with
        // no bound here; drawTextList resets an index greater than helpLines.length to 0 on the
        // next paint.
        if (keyState == 262144)
        {
            state = 1;
        }
        else if (keyState == 2)
        {
            helpIndex--;
            if (helpIndex < 0)
                helpIndex = helpLines.length - 1;
        }
        else if (keyState == 4)
        {
            helpIndex++;
        }
    }

    private void handleScoresKey(int keyState)
    {
        // Only 262144 leaves the score table; other keys are ignored.
        if (keyState == 262144)
            state = 1;
    }

    private void handleCreditsKey(int keyState)
    {
        // Same keys as help, applied to creditsIndex and creditLines.
        if (keyState == 262144)
        {
            state = 1;
        }
        else if (keyState == 2)
        {
            creditsIndex--;
            if (creditsIndex < 0)
                creditsIndex = creditLines.length - 1;
        }
        else if (keyState == 4)
        {
            creditsIndex++;
        }
    }

    /**
     * type picks which stored index is reset: 0 resets helpIndex, any other value resets
     * creditsIndex.
     */
    private void drawTextList(Graphics g, String[] lines, int startIndex, int type)
    {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        // Number of 20-pixel rows above a 50-pixel margin. The loop draws up to one more than
        // this, so height 320 gives 13 and up to 14 lines.
        int visibleLines = (canvas.height - 50) / 20;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvas.width, canvas.height);
        g.setColor(255, 255, 255);
        if (startIndex < 0)
            startIndex = 0;
        // An index greater than the line count resets both the local start and the stored field.
        // An index equal to the count draws no lines.
        if (startIndex > lines.length)
        {
            startIndex = 0;
            if (type == 0)
                helpIndex = 0;
            else
                creditsIndex = 0;
        }
        int index = startIndex;
        while (index < lines.length && index - startIndex <= visibleLines)
        {
            // Centres each line by its measured width; row n of the view sits at y 20 + 20n.
            g.drawString(lines[index], canvas.width / 2 - font.stringWidth(lines[index]) / 2, (index - startIndex) * 20 + 20, Graphics.TOP | Graphics.LEFT);
            index++;
        }
        g.drawString("Назад", canvas.width - 2, canvas.height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0);
    }
    
    /**
     * Scroll positions changed by the key handlers and clamped by drawTextList. onEnter does not
     * reset them, so they keep their values between visits.
     */
    public int helpIndex = 0;
    public int creditsIndex = 0;
    
    public final String[] helpLines = new String[] 
    {
        "",
        "<ПОМОЩЬ>",
        "",
        "Помогите мышонку собрать",
        "весь сыр на уровне.",
        "Мышь теряет рассудок",
        "при виде сыра, и бежит",
        "не глядя под ноги.",
        "Ваша задача вовремя",
        "подставить предметы, чтобы",
        "мышь не свалилась в яму.",
        "<Предметы>",
        "Мост - закрывает ямы;",
        "Батут - высоко подбросит;",
        "Трап - перебросит;",
        "",
            "<Контроль>",
        "",
        "4/влево: поставить мост",
        "6/вправо: поставить трап",
        "2/вверх: поставить батут",
        "Лев.софт: меню",
        "Правый софт: пауза",
        "Предметы появляются там",
        "где находится красный курсор.",
        "Вовремя выбирайте момент",
        "и нужный предмет.",
        ""
    };
    
    public final String[] creditLines = new String[] 
    {
        "",
        "<АВТОРЫ>",
        "Перевёл на русский NightOwl",
        "Заходите на форум forum.example",
        "там всегда новые игры",
        "Разработчик: SOFTHOUSE",
        "Китай, 2008 год"
    };
}
