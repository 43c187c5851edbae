/*
 * Answers the sound question, screen 3, with the right soft key, which turns sound on. Then leaves
 * the splash, screen 4, with DOWN.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SoundChoiceTest {

	@Test
	public void rightSoftKeyTurnsSoundOnThenTheSplashOpensTheMenu() throws Exception {
		Play.screen(0);
		Play.press(Play.FIRE);
		Play.screen(3);
		assertFalse(MenuCanvas.soundOn);
		Play.press(Play.RIGHT_SOFT);
		Play.screen(4);
		assertTrue(MenuCanvas.soundOn);
		Play.press(Play.DOWN);
		Play.screen(5);
	}
}
