/*
 * Checks the fonts, sprites and English texts loaded at start. Then follows the intro, screen 2,
 * until its ship has crossed the middle and the language menu, screen 0, is shown.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class LaunchTest {

	@Test
	public void theIntroCrossesTheLogoThenShowsTheLanguageMenu() throws Exception {
		final MenuCanvas canvas = Play.canvas();
		assertNotNull(canvas.menuFont);
		assertNotNull(canvas.bigFont);
		assertNotNull(canvas.menuSprites);
		assertEquals("English", canvas.texts[0]);
		assertTrue(canvas.menuFont.measureText(canvas.texts[0].toCharArray()) > 0);

		Play.screen(2);
		final int startX = ((Integer) Play.field(canvas, "shipX")).intValue();
		Play.waitUntil("the ship to cross the logo", new Play.Condition() {
			public boolean holds() throws Exception {
				return ((Integer) Play.field(canvas, "shipX")).intValue() > canvas.getWidth() / 2;
			}
		});
		// startX is read as soon as screen 2 runs, so this shows the ship starts left of the
		// middle.
		assertTrue(startX < canvas.getWidth() / 2);
		Play.screen(0);
		assertEquals(2, canvas.previousState);
		assertNull("the intro's sprites are released", Play.field(canvas, "logoSprite"));
	}
}
