/*
 * Moves between levels on the world map, then leaves it and starts level 1 on a new visit.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class WorldMapTest {

	@Test
	public void arrowsMoveBetweenUnlockedLevelsAndFireStartsTheSelectedOne() throws Exception {
		Play.toMainMenu();
		GameEngine engine = Play.toWorldMap(false);
		assertEquals(0, engine.currentLevel);
		assertNotNull(engine.worldMap);
		assertNotNull(engine.mapButtons);
		// While level 0 is not unlocked, RIGHT stays at 0. Once it is unlocked, RIGHT reaches 1
		// and stops there.
		Play.press(Play.RIGHT);
		assertEquals(0, engine.currentLevel);
		engine.levelUnlocked[0] = true;
		Play.press(Play.RIGHT);
		assertEquals(1, engine.currentLevel);
		Play.press(Play.RIGHT);
		assertEquals(1, engine.currentLevel);
		Play.press(Play.LEFT);
		assertEquals(0, engine.currentLevel);

		Play.press(Play.LEFT_SOFT);
		Play.screen(5);
		// The engine is fetched again after leaving, and level 0 is unlocked on it before moving
		// to level 1.
		engine = Play.toWorldMap(false);
		engine.levelUnlocked[0] = true;
		Play.press(Play.RIGHT);
		Play.fly();
		assertEquals(1, engine.getCurrentLevel());
		assertEquals(StageData.levelCounts[1], ((Abductee[]) Play.field(engine, "abductees")).length);
	}
}
