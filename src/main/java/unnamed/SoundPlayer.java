package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 *
 * This class handles sounds and music
 *
 */
public class SoundPlayer {


	private Player players[];
	private boolean loaded[];
	private byte types[];
	private int count;
	public int currentIndex = -1;
	public String mimeTypes[] = new String[15];
	public byte formats [] = new byte[15];

	public static String status = "";

	public int lastStarted = -1;



	public SoundPlayer() {
		// Indices start at 1 because count grows before a player is stored, so slot 0 is never
		// used and at most 15 players fit.
		players = new Player[16];
		loaded = new boolean[16];
		types = new byte[16];
		count = 0;
	}

	/**
	 * Loads a sound resource; the type is taken from the file extension
	 * @param filename
	 * @return index of player if loaded, -1 otherwise
	 */
	public int loadFile(String filename) {

		int type = -1;
		// The type comes from the text after the first dot. "music.mid" gives "mid", while
		// "a.b.mid" gives "b.mid" and no type.
		String format = filename.substring(filename.indexOf(".")+1);

		if (format.toLowerCase().equals("mid"))
			type = 0;
		else if (format.toLowerCase().equals("amr"))
			type = 1;
		else if (format.toLowerCase().equals("mp3"))
			type = 2;
		else if (format.toLowerCase().equals("wav"))
			type = 3;
		else if (format.toLowerCase().equals("3gp"))
			type = 4;

		byte data [] = ResourceLoader.getInstance().readBytes(filename);


		return loadPlayer(data, type);
	}

	/**
	 * Loads a player on memory
	 * @param data
	 * @param type type of player
	 * @return index of player if loaded
	 */
	public int loadPlayer(byte[] data, int type)
	{

		if (data==null)
		{
			status = "IS es nullo "+count;
			return -1;
		}

		Player p = null;

		ByteArrayInputStream bais = new ByteArrayInputStream(data);

		if(bais == null)
		{

			status = "IS es nullo "+count;
			return -1;
		}

		try
		{
			// The count grows before the player is created, so a failed load still uses up an
			// index.
			count++;

			switch(type)
			{
				case 0:
					p = Manager.createPlayer(bais, "audio/midi");
					status +=" MIDI ";
					// MIDI players are realized at load time. 3GP players are realized further
					// down.
					p.realize();
					players[count] = p;
					types[count] = 0;

					break;

				case 1:
					p = Manager.createPlayer(bais, "audio/amr");
					players[count] = p;
					types[count] = 1;
					break;

				case 2:
					p = Manager.createPlayer(bais, "audio/mp3");
					players[count] = p;
					types[count] = 2;
					break;

				case 3:
					p = Manager.createPlayer(bais, "audio/x-wav");
					players[count] = p;
					types[count] = 3;
					status +=" WAV ";
					break;

				case 4:
					p = Manager.createPlayer(bais, "video/3gpp");
					players[count] = p;
					types[count] = 4;
					break;

				default:
					// No player for an unknown type.
					return -1;
			}



			// Prefetch only happens when the device reports that it supports mixing.
			if ("true".equals(System.getProperty("supports.mixing")))
				p.prefetch();
			
			if(type == 4){
				p.realize();
			}

			return count;
		}
		catch(IllegalArgumentException ex)
		{
			status = "..1.. "+ex.getMessage();
			return -1;
		}
		catch(MediaException ex)
		{
			
			status = "..2.. "+ex.getMessage();
			// After a MediaException, status lists the device's supported content types, each
			// followed by a comma.
			status = "";
			String[] types = Manager.getSupportedContentTypes(null);
			for (int i=0; i < types.length;i++)
			{
				status+=types[i]+",";
			}

			return -1;
		}
		catch(IOException ex)
		{
			status = "..3.. "+ex.getMessage();
			return -1;
		}
		catch(SecurityException ex)
		{
			status = "..4.. "+ex.getMessage();
			return -1;
		}

	}

	
	/**
	 * Plays a given player
	 * @param index index of player to play
	 */
	public void play(int index) {

		// Reject invalid indexes
		if(!MenuCanvas.soundOn|| index > count || index == -1)
			{
				// Nothing plays when sound is off, the index is -1, or the index is past the last
				// loaded slot.
				return;
		}

		try
		{
			// Play according to type
			switch(types[index])
			{
			case 0:
			case 1:
			case 2:
			case 3:
				if(players[index] != null)
				{
					players[index].start();
					}
					// currentIndex is updated even when the slot holds no player. Type 4 never
					// plays here.
					currentIndex = index;

				lastStarted = index;


			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Stops every loaded player
	 */
	public void stopAll() {

	// A failure stopping one player is logged and the loop moves on. Type 4 players are not
	// stopped.
	for (int index = 1;index <= count;index++)
	{


			// Stop according to type
		try
		{
			switch(types[index])
			{
			case 0:
			case 1:
			case 2:
			case 3:


					players[index].stop();
					break;
			}

		}
		catch(Exception ex)
		{
			System.out.println("ERROR: Al detener sonido..."+ex.getMessage());
		}
	}
	currentIndex = -1;
}
}
