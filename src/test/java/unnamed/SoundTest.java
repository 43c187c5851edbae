/*
 * Checks that the canvas has the music and the select sound loaded, that play does not start the
 * music while sound is off, and that choosing sound on starts the music until stopAll.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SoundTest {

	@Test
	public void soundsLoadFromTheJarPlayAndStopOnlyWithSoundOn() throws Exception {
		SoundPlayer sound = Play.canvas().sound;
		Player[] players = (Player[]) Play.field(sound, "players");
		Player music = players[MenuCanvas.musicId];
		Player select = players[MenuCanvas.selectSound];
		assertNotNull(music);
		assertNotNull(select);

		sound.play(MenuCanvas.musicId);
		// Sound is still off here, because the sound question has not been answered yet.
		assertTrue(music.getState() != Player.STARTED);
		Play.screen(0);
		Play.press(Play.FIRE);
		Play.screen(3);
		Play.press(Play.RIGHT_SOFT);
		Play.screen(4);
		assertEquals(Player.STARTED, music.getState());
		sound.stopAll();
		assertTrue(music.getState() != Player.STARTED);
	}
}
