package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * The local high-score table of each game mode, kept in the record store:
 * record mode + 1 holds that mode's best GameFlags.maxEntries entries, best first.
 */
public class ScoreStore
{
	RecordStore store;

	public void open()
	{
		try
		{
			store = RecordStore.openRecordStore(AppSettings.storeKey, true);
			while(store.getNumRecords() < 2)
				store.addRecord(new byte[] { 0 }, 0, 1);
		}
		catch(RecordStoreException e)
		{
			store = null;
		}
	}

	public void close()
	{
		try
		{
			if(store != null)
				store.closeRecordStore();
		}
		catch(RecordStoreException e)
		{
		}
		store = null;
	}

	/* The table of a game mode, best first. */
	public ScoreEntry[] read(int mode)
	{
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(mode + 1)));
			ScoreEntry[] entries = new ScoreEntry[in.readByte()];
			for(int i = 0; i < entries.length; i++)
			{
				entries[i] = new ScoreEntry();
				entries[i].name = in.readUTF();
				entries[i].score = in.readInt();
			}
			return entries;
		}
		catch(Exception e)
		{
			return new ScoreEntry[0];
		}
	}

	/* Adds an entry to the table of the current game mode. */
	public void addEntry(String name, String score)
	{
		ScoreEntry[] old = read(Screen.gameMode);
		int value = Integer.parseInt(score);
		int count = Math.min(old.length + 1, GameFlags.maxEntries);
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(count);
			boolean placed = false;
			for(int i = 0, j = 0; i < count; i++)
			{
				if(!placed && (j == old.length || value > old[j].score))
				{
					out.writeUTF(name);
					out.writeInt(value);
					placed = true;
				}
				else
				{
					out.writeUTF(old[j].name);
					out.writeInt(old[j].score);
					j++;
				}
			}
			if(!placed)
				return;
			byte[] data = bytes.toByteArray();
			store.setRecord(Screen.gameMode + 1, data, 0, data.length);
		}
		catch(IOException e)
		{
		}
		catch(RecordStoreException e)
		{
		}
	}
}
