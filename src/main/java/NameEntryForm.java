/*
 * Collects a player name and appends it, with the given score and time, as a new record in the
 * "com" high score store. The form's command triggers commandAction, which seeds three defaults
 * into an empty store, writes the entry and closes the store. It then hands control back to the
 * owning GameScreen and the canvas before showing any error.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class NameEntryForm extends Form implements CommandListener
{
    private TextField nameField;
    private int score;
    private int time;
    private GameScreen owner;

    /**
     * The text field holds at most 8 characters. The form is its own listener, so the Ok command
     * reaches commandAction.
     */
    public NameEntryForm(GameScreen owner, int score, int time)
    {
        super("Рейтинг");
        this.owner = owner;
        this.score = score;
        this.time = time;
        // Any text is allowed, so the name may be empty.
        nameField = new TextField("Введите имя", "", 8, TextField.ANY);
        append(nameField);
        addCommand(new Command("Ок", Command.OK, 1));
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable displayable)
    {
        // Keeps the last error seen, so a failure while closing the store replaces one from
        // writing.
        Exception failure = null;
        RecordStore com = null;
        try
        {
            // Seed the high score table with default entries on first use
            if ((com = RecordStore.openRecordStore("com", true)).getNumRecords() == 0)
            {
                // Same layout as the entry written below: a UTF name, then two ints. Whichever of
                // this class and GameMenuScreen first finds the store empty supplies the default
                // entries.
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(data);
                dataStream.writeUTF("AAA");
                dataStream.writeInt(1084);
                dataStream.writeInt(0);
                dataStream.flush();
                data.flush();
                byte[] record0 = data.toByteArray();
                com.addRecord(record0, 0, record0.length);
                dataStream.close();
                data.close();
                data = new ByteArrayOutputStream();
                dataStream = new DataOutputStream(data);
                dataStream.writeUTF("BBB");
                dataStream.writeInt(1109);
                dataStream.writeInt(0);
                dataStream.flush();
                data.flush();
                byte[] record1 = data.toByteArray();
                com.addRecord(record1, 0, record1.length);
                dataStream.close();
                data.close();
                data = new ByteArrayOutputStream();
                dataStream = new DataOutputStream(data);
                dataStream.writeUTF("CCC");
                dataStream.writeInt(1150);
                dataStream.writeInt(0);
                dataStream.flush();
                data.flush();
                byte[] record2 = data.toByteArray();
                com.addRecord(record2, 0, record2.length);
                dataStream.close();
                data.close();
            }
            // The new record holds the name, then the score as the first int, which the menu shows
            // as HH:MM:SS seconds, then the time. It is only appended; sorting and the top-three
            // cut happen when the table is read.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            dataStream.writeUTF(nameField.getString());
            dataStream.writeInt(score);
            dataStream.writeInt(time);
            dataStream.flush();
            byteStream.flush();
            byte[] data = byteStream.toByteArray();
            com.addRecord(data, 0, data.length);
            dataStream.close();
            byteStream.close();
        }
        catch (Exception error)
        {
            failure = error;
        }
        finally
        {
            try
            {
                // com stays null if opening failed, in which case there is nothing to close.
                if (com != null)
                    com.closeRecordStore();
            }
            catch (Exception error)
            {
                failure = error;
            }
        }
        // Runs whether or not saving succeeded; a failure is then shown over the menu.
        owner.resume();
        GameCanvas.getInstance()
            .resumeGame();
        GameCanvas.getInstance()
            .refresh();
        if (failure != null)
            Utils.showError(failure, getClass().getName(), GameCanvas.getInstance().display);
    }
}
