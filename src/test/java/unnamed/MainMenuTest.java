/*
 * Moves the main menu cursor past both ends and toggles sound on the second item.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class MainMenuTest {

	@Test
	public void theCursorStopsAtBothEndsAndSoundTogglesTheMusic() throws Exception {
		MenuCanvas canvas = Play.canvas();
		Play.toMainMenu();
		assertFalse(MenuCanvas.soundOn);
		Play.press(Play.UP);
		assertEquals(0, ((Integer) Play.field(canvas, "optionIndex")).intValue());
		// Six presses down from 0 stop at 4, the last item. The three presses up then leave the
		// cursor on item 1.
		for (int i = 0; i < 6; i++) {
			Play.press(Play.DOWN);
		}
		assertEquals(4, ((Integer) Play.field(canvas, "optionIndex")).intValue());
		for (int i = 0; i < 3; i++) {
			Play.press(Play.UP);
		}
		// The music player is read before the first press, so the same Player is checked both on
		// and off.
		Player music = ((Player[]) Play.field(canvas.sound, "players"))[MenuCanvas.musicId];
		Play.press(Play.FIRE);
		assertTrue(MenuCanvas.soundOn);
		assertEquals(Player.STARTED, music.getState());
		Play.press(Play.FIRE);
		assertFalse(MenuCanvas.soundOn);
		assertTrue(music.getState() != Player.STARTED);
		assertEquals(5, canvas.state);
	}
}
