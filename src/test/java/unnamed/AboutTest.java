package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class AboutTest {

	@Test
	public void theAboutTextScrollsInItsBoxAndTheLeftSoftKeyGoesBack() throws Exception {
		MenuCanvas canvas = Play.canvas();
		Play.toMainMenu();
		Play.press(Play.DOWN);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		Play.screen(8);
		assertEquals(0, canvas.aboutScroll);
		for (int i = 0; i < 40; i++) {
			Play.press(Play.DOWN);
		}
		int last = canvas.aboutScroll;
		assertTrue(last > 0 && last < 40);
		Play.press(Play.UP);
		assertEquals(last - 1, canvas.aboutScroll);
		Play.press(Play.LEFT_SOFT);
		Play.screen(5);
	}
}
