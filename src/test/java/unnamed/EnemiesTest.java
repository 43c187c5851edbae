/*
 * Lets enemies spawn on the first level, then halts them and puts a test enemy on the ship twice.
 * The first hit costs a life, and the second, with no lives left, loses the game. After the loss
 * the world map returns on level 0, and level 0 is still not unlocked.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class EnemiesTest {

	@Test
	public void enemiesSpawnAndFireAndLosingEveryLifeEndsOnTheSameLevel() throws Exception {
		Play.toMainMenu();
		final GameEngine engine = Play.toWorldMap(true);
		final Spaceship ship = Play.fly();
		final Actor[] enemies = (Actor[]) Play.field(engine, "enemies");
		Play.waitUntil("an enemy to spawn and fire", new Play.Condition() {
			public boolean holds() {
				return enemies[0] != null && engine.enemyShots != null;
			}
		});
		// no more enemies, and those there leave, so that only the test's enemy meets the ship
		engine.lastSpawnTime = Long.MAX_VALUE;
		for (int i = 0; i < enemies.length; i++) {
			Actor enemy = enemies[i];
			if (enemy != null) {
				enemy.setSpeed(0);
			}
		}
		for (int i = 0; i < engine.enemyShots.length; i++) {
			Projectile shot = engine.enemyShots[i];
			if (shot != null) {
				shot.kill();
			}
		}
		Play.waitUntil("the ship to be ready", new Play.Condition() {
			public boolean holds() {
				return ship.state == 1;
			}
		});
		int lives = ship.lives;
		collide(engine, ship);
		assertEquals(lives - 1, ship.lives);
		assertEquals(7, ship.state);

		// With lives at 0, the next collision leads to state 9 and to the losing state instead of
		// costing another life.
		ship.lives = 0;
		Play.waitUntil("the ship to be ready", new Play.Condition() {
			public boolean holds() {
				return ship.state == 1;
			}
		});
		collide(engine, ship);
		assertEquals(9, ship.state);
		Play.game(GameEngine.STATE_LOSING);
		Play.game(GameEngine.STATE_FINISHED);
		Play.press(Play.FIRE);
		Play.game(GameEngine.STATE_WORLD_MAP);
		assertEquals(0, engine.currentLevel);
		assertFalse(engine.levelUnlocked[0]);
	}

	/** Puts a flying enemy on the ship and waits for the collision. */
	static void collide(GameEngine engine, final Spaceship ship) throws Exception {
		// Read before the enemy is placed, so any change the collision makes ends the wait.
		final int state = ship.state;
		FlyingEnemy enemy = new FlyingEnemy(engine, 0);
		// The enemy is placed 20 left of the ship's hit box and 10 above its top. It then goes
		// into slot 14 of the engine's enemy array, replacing whatever is there.
		enemy.setPosition(ship.hitX - 20, ship.screenY - 10);
		((Actor[]) Play.field(engine, "enemies"))[14] = enemy;
		Play.waitUntil("the collision", new Play.Condition() {
			public boolean holds() {
				return ship.state != state;
			}
		});
	}
}
