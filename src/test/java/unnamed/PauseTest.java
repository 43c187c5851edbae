/*
 * Pauses a level with the left soft key, toggles sound in the pause menu, resumes, then leaves to
 * the main menu.
 */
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
		final long pausedAt = stateTime(engine);
		// With lastSpawnTime at 0, an enemy may spawn whenever the game runs. An empty slot 0
		// after 1.5 s therefore shows the game stood still.
		engine.lastSpawnTime = 0;

		Play.press(Play.DOWN);
		assertEquals(1, engine.selectedItem);
		Play.press(Play.FIRE);
		assertTrue(MenuCanvas.soundOn);
		Thread.sleep(1500);
		Play.press(Play.UP);
		assertNull("no enemy comes while paused", ((Object[]) Play.field(engine, "enemies"))[0]);
		engine.lastSpawnTime = Long.MAX_VALUE;
		Play.press(Play.FIRE);
		assertEquals(0, engine.getResult());
		Play.waitUntil("the clock to run again", new Play.Condition() {
			public boolean holds() throws Exception {
				return stateTime(engine) != pausedAt;
			}
		});
		// The clock resumes from its paused value: it moves less than 1000 ms on, even though the
		// pause lasted over 1500 ms.
		assertTrue("the pause stays out of the clock", stateTime(engine) - pausedAt < 1000);

		Play.press(Play.LEFT_SOFT);
		Play.press(Play.DOWN);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		Play.screen(5);
		assertNull("the game is released on leaving it", Play.engine());
	}

	static long stateTime(GameEngine engine) throws Exception {
		return ((Long) Play.field(engine, "stateTime")).longValue();
	}
}
