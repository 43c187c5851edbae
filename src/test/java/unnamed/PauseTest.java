package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class PauseTest {

	@Test
	public void theLeftSoftKeyOpensThePauseMenu() throws Exception {
		Play.toMainMenu();
		GameEngine engine = Play.toWorldMap(false);
		Play.fly();
		Play.press(Play.LEFT_SOFT);
		assertEquals(1, engine.getResult());

		Play.press(Play.DOWN);
		assertEquals(1, engine.selectedItem);
		Play.press(Play.FIRE);
		assertTrue(MenuCanvas.soundOn);
		Play.press(Play.UP);
		Play.press(Play.FIRE);
		assertEquals(0, engine.getResult());

		Play.press(Play.LEFT_SOFT);
		Play.press(Play.DOWN);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		Play.screen(5);
	}
}
