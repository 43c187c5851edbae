package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class AboutTest {

	@Test
	public void theAboutTextScrollsInItsBoxAndTheLeftSoftKeyGoesBack() throws Exception {
		scrollsAndGoesBack(2, 8, "aboutScroll");
	}

	/**
	 * Opens a main menu item, scrolls its text down past its end (where it stops at the last
	 * page) and a line up, then goes back with the left soft key.
	 */
	static void scrollsAndGoesBack(int item, int screen, String scroll) throws Exception {
		MenuCanvas canvas = Play.canvas();
		Play.toMainMenu();
		for (int i = 0; i < item; i++) {
			Play.press(Play.DOWN);
		}
		Play.press(Play.FIRE);
		Play.screen(screen);
		assertEquals(0, ((Integer) Play.field(canvas, scroll)).intValue());
		for (int i = 0; i < 40; i++) {
			Play.press(Play.DOWN);
		}
		int last = ((Integer) Play.field(canvas, scroll)).intValue();
		assertTrue(last > 0 && last < 40);
		Play.press(Play.UP);
		assertEquals(last - 1, ((Integer) Play.field(canvas, scroll)).intValue());
		Play.press(Play.LEFT_SOFT);
		Play.screen(5);
	}
}
