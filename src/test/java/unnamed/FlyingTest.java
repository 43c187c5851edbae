/*
 * Starts the first level, scrolls right, flies down to the ground, then fires a shot at an enemy
 * put in its path.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class FlyingTest {

	@Test
	public void theShipFliesScrollsStaysAboveTheGroundAndShootsAnEnemyDown() throws Exception {
		Play.toMainMenu();
		final GameEngine engine = Play.toWorldMap(false);
		final Spaceship ship = Play.fly();
		assertNotNull(engine.levelSheet);
		assertNotNull(engine.hudIcons);
		assertEquals(StageData.levelCounts[0], ((Abductee[]) Play.field(engine, "abductees")).length);
		assertEquals(100, ship.screenY);

		Play.hold(Play.RIGHT, "the world to scroll", new Play.Condition() {
			public boolean holds() {
				return engine.getScrollX() < -30;
			}
		});
		// While the world scrolls, the ship stays at four fifths of the screen width, for example
		// 288 on a 360-wide screen.
		assertEquals(engine.getScreenWidth() * 4 / 5, ship.screenX);
		Play.toGround(engine, ship);
		// After another 200 ms on the ground line the ship must still stand exactly on it.
		Thread.sleep(200);
		assertEquals(engine.getMaxHeight(), ship.screenY + ship.sheet.getRegionHeight(0));

		Play.press(Play.FIRE);
		final Projectile shot = engine.playerShots[0];
		assertEquals(1, shot.direction);
		FlyingEnemy enemy = new FlyingEnemy(engine, 0);
		// The enemy is put 10 left of and 12 above the shot, so the shot meets it.
		enemy.setPosition(shot.trackPos - 10, shot.screenY - 12);
		((Actor[]) Play.field(engine, "enemies"))[14] = enemy;
		Play.waitUntil("the shot to destroy the enemy", new Play.Condition() {
			public boolean holds() {
				return !shot.isAlive();
			}
		});
		assertFalse(enemy.isAlive());
	}
}
