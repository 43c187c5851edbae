/*
 * Picks the second entry of the language menu and checks that it loads the Spanish texts.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class LanguageTest {

	@Test
	public void spanishLoadsItsTextsWithTheirAccentsAndAsksAboutSound() throws Exception {
		MenuCanvas canvas = Play.canvas();
		Play.screen(0);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		Play.screen(3);
		assertEquals(canvas.langSpanish, canvas.language);
		assertEquals("¿Quieres jugar con sonido?", canvas.texts[2]);
		// Every character of every text, except spaces and line feeds, must have a glyph of
		// positive width in both the menu font and the big font.
		for (int i = 0; i < canvas.texts.length; i++) {
			char[] text = canvas.texts[i].toCharArray();
			for (int j = 0; j < text.length; j++) {
				if (text[j] != ' ' && text[j] != '\n') {
					assertTrue("glyph for " + text[j], canvas.menuFont.measureText(new char[] {text[j]}) > 0);
					assertTrue("glyph for " + text[j], canvas.bigFont.measureText(new char[] {text[j]}) > 0);
				}
			}
		}
	}
}
