package unnamed;

import java.lang.reflect.Field;

/**
 * Plays the running game with the device's key codes and waits for it in bounded polls.
 */
class Play {
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int FIRE = -5;
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	/** The QWERTY key that KeyBuffer maps to 1, the beam. */
	static final int BEAM = 'r';

	interface Condition {
		boolean holds() throws Exception;
	}

	static MenuCanvas canvas() {
		return MenuCanvas.getInstance();
	}

	static void waitUntil(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(5);
		}
	}

	/** Presses and releases a key, each time waiting until the game has read it. */
	static void press(int keyCode) throws Exception {
		canvas().keyPressed(keyCode);
		keyRead();
		canvas().keyReleased(keyCode);
		keyRead();
	}

	/**
	 * KeyBuffer.next is not synchronized, so a key queued while the game reads another can be
	 * left unseen: a key is queued only when the game has read the last one.
	 */
	static void keyRead() throws Exception {
		waitUntil("the key to be read", new Condition() {
			public boolean holds() {
				return !KeyBuffer.getInstance().hasNext();
			}
		});
	}

	/** Waits until the menu canvas runs the given screen. */
	static void screen(final int state) throws Exception {
		waitUntil("menu screen " + state, new Condition() {
			public boolean holds() {
				return canvas().state == state && canvas().phase == 1;
			}
		});
	}

	/** From the language menu to the main menu: English, sound left off, the splash. */
	static void toMainMenu() throws Exception {
		screen(0);
		press(FIRE);
		screen(3);
		press(LEFT_SOFT);
		screen(4);
		press(FIRE);
		screen(5);
	}

	static GameEngine engine() throws Exception {
		return (GameEngine) field(canvas(), "subScreen");
	}

	/** Waits until the game engine runs the given state. */
	static void game(final byte state) throws Exception {
		waitUntil("game state " + state, new Condition() {
			public boolean holds() throws Exception {
				return engine() != null && ((Byte) field(engine(), "state")).byteValue() == state
						&& ((Byte) field(engine(), "phase")).byteValue() == GameEngine.PHASE_RUNNING;
			}
		});
	}

	/** From the main menu to the world map, with no enemy spawning unless the test wants them. */
	static GameEngine toWorldMap(boolean enemies) throws Exception {
		press(FIRE);
		game(GameEngine.STATE_WORLD_MAP);
		if (!enemies) {
			engine().lastSpawnTime = Long.MAX_VALUE;
		}
		return engine();
	}

	/** Starts the selected level and waits until the ship has dropped in. */
	static Spaceship fly() throws Exception {
		press(FIRE);
		game(GameEngine.STATE_PLAYING);
		final Spaceship ship = (Spaceship) engine().player;
		waitUntil("the ship to drop in", new Condition() {
			public boolean holds() {
				return ship.state == 1;
			}
		});
		return ship;
	}

	/** Holds the down arrow until the ship stands on the ground line. */
	static void toGround(final GameEngine engine, final Spaceship ship) throws Exception {
		hold(DOWN, "the ship to reach the ground line", new Condition() {
			public boolean holds() {
				return ship.screenY + ship.sheet.getRegionHeight(0) == engine.getMaxHeight();
			}
		});
	}

	/** Holds a key until the condition holds, then releases it. */
	static void hold(int keyCode, String what, Condition condition) throws Exception {
		canvas().keyPressed(keyCode);
		keyRead();
		waitUntil(what, condition);
		canvas().keyReleased(keyCode);
		keyRead();
	}

	static Object field(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
