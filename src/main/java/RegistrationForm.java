/*
 * Asks the player for a name after a game and saves the name, score and level as one record in the
 * "com" record store, then hands control back to the game. On first use the store is seeded with
 * three fixed entries before the player's record is added. All saving happens in commandAction,
 * which then resumes the screens and reports any failure last.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class RegistrationForm extends Form implements CommandListener
{

	private TextField nameField;
	private int score,level;
	private GameScreen listener;
	
	public RegistrationForm(GameScreen l, int thescore, int thelevel) 
	{
		super("Регистрация рейтинга");
		
		listener=l;
		score=thescore;
		level=thelevel;
		
		// The field itself caps names at eight characters.
		nameField= new TextField("Ваше имя", "", 8, TextField.ANY);
		append(nameField);
				
		addCommand(new Command("Ок", Command.OK, 1));
		setCommandListener(this);
		

	}
	
	
	/**
	 * Handles the single OK command; whatever happens, the store is closed in finally before the
	 * game resumes.
	 */
	public final void commandAction(Command c, Displayable d)
	{
		Exception failure = null;
		RecordStore recordStore = null;
		try
		{
			// Passing true creates the store if it is missing, so an empty store means nothing has
			// been written to it yet.
			recordStore = RecordStore.openRecordStore("com",true);
						
			// пустая таблица рейтинга заполняется начальными записями
			if ( recordStore.getNumRecords() == 0 )
			{
				// Each record is a writeUTF name, then a writeInt score, then a writeInt level,
				// and readers must decode the fields in this order; the seeded entries use level
				// 0.
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream out=new DataOutputStream(baos);
				out.writeUTF("AAA");
				out.writeInt(1084);
				out.writeInt(0);
				out.flush();
				baos.flush();
				byte[] data = baos.toByteArray();
			 	recordStore.addRecord(data,0,data.length);
			 	out.close(); baos.close();
			 	
			 	baos=new ByteArrayOutputStream();
				out=new DataOutputStream(baos);
				out.writeUTF("BBB");
				out.writeInt(1109);
				out.writeInt(0);
				out.flush();
				baos.flush();
				data = baos.toByteArray();
			 	recordStore.addRecord(data,0,data.length);
			 	out.close(); baos.close();

			 	
			 	baos=new ByteArrayOutputStream();
				out=new DataOutputStream(baos);
				out.writeUTF("CCC");
				out.writeInt(1150);
				out.writeInt(0);
				out.flush();
				baos.flush();
				data = baos.toByteArray();
			 	recordStore.addRecord(data,0,data.length);
			 	out.close(); baos.close();

			}
		
			
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			DataOutputStream out=new DataOutputStream(baos);
			out.writeUTF(nameField.getString());
			out.writeInt(score);
			out.writeInt(level);
			out.flush();
			baos.flush();
			byte[] data = baos.toByteArray();
		 	recordStore.addRecord(data,0,data.length);
		 	out.close(); baos.close();
			}
		catch (Exception e) 
		{			
			failure = e;
		}
		finally
		{
			try
			{
				if (recordStore != null)
					recordStore.closeRecordStore();
			}
			catch (Exception e)
			{
				// A failure on close replaces any earlier failure, so only the last one is shown.
				failure = e;
			}
		}
		
		// The flow moves on even when nothing was saved, and then shows the failure.
		listener.resume();//переходим дальше
		GameCanvas.getInstance().resumeGame();
		GameCanvas.getInstance().refresh();
		if (failure != null)
			Utils.showError(failure, getClass().getName(), GameCanvas.getInstance().display);
	}
	
}
