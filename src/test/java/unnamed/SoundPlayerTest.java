/*
 * loadFile returns an index into the player array. A .mid name gives a MIDI player and a .wav name
 * a WAV player. A name without an extension, or a text file, gives -1.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SoundPlayerTest {

	@Test
	public void theExtensionGivesThePlayersTypeAndAMissingFileGivesMinusOne() throws Exception {
		SoundPlayer sound = new SoundPlayer();
		Player[] players = (Player[]) Play.field(sound, "players");
		assertEquals("audio/midi", players[sound.loadFile("victory_theme.mid")].getContentType());
		assertEquals("audio/x-wav", players[sound.loadFile("shoot_fx.wav")].getContentType());
		assertEquals(-1, sound.loadFile("victory_theme"));
		assertEquals(-1, sound.loadFile("texts_en.txt"));
	}
}
