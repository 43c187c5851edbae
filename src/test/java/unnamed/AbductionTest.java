package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class AbductionTest {

	@Test
	public void theBeamTakesThePeopleAndTakingAllWinsTheLevel() throws Exception {
		Play.toMainMenu();
		final GameEngine engine = Play.toWorldMap(false);
		final Spaceship ship = Play.fly();
		Play.toGround(engine, ship);
		risesIntoTheShip(engine, ship);
		Abductee[] people = (Abductee[]) Play.field(engine, "abductees");
		standAt(engine, people[1], 5000);
		standAt(engine, people[2], 5000);
		underTheShip(engine, ship, people[0]);
		beam(ship, new Abductee[] {people[0]});
		Play.waitUntil("the count to rise", new Play.Condition() {
			public boolean holds() {
				return engine.abducted == 1;
			}
		});

		underTheShip(engine, ship, people[1]);
		underTheShip(engine, ship, people[2]);
		beam(ship, new Abductee[] {people[1], people[2]});
		Play.game(GameEngine.STATE_WINNING);
		assertEquals(3, engine.abducted);
		assertTrue(MenuCanvas.victoryMusic > 0);
		Play.game(GameEngine.STATE_FINISHED);
		Play.press(Play.FIRE);
		Play.game(GameEngine.STATE_WORLD_MAP);
		assertTrue(engine.levelUnlocked[0]);
		assertEquals(1, engine.currentLevel);
	}

	/**
	 * Opens the beam until the given people are taken. The beam closes 100 ms after a person under
	 * it is due, so a slow frame can miss that; it is opened again.
	 */
	static void beam(final Spaceship ship, final Abductee[] people) throws Exception {
		Play.waitUntil("the people under the beam to be taken", new Play.Condition() {
			public boolean holds() throws Exception {
				boolean taken = true;
				for (int i = 0; i < people.length; i++) {
					taken &= people[i].isCaptured();
				}
				if (!taken && ship.state == 1) {
					Play.press(Play.BEAM);
					assertTrue(ship.isBeaming());
				}
				return taken;
			}
		});
	}

	/** A person beamed from beside the ship is drawn under its centre when the beam is due. */
	static void risesIntoTheShip(GameEngine engine, Spaceship ship) {
		Abductee person = new Abductee(engine, 0);
		person.setPosition(ship.screenX - engine.getScrollX() + 60, engine.computeLevelHeight());
		person.startBeam();
		person.beamStart -= 2900;
		Image image = Image.createImage(engine.getScreenWidth(), engine.getScreenHeight());
		person.draw(image.getGraphics(), engine.getScrollX());
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int sum = 0;
		int count = 0;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] != 0xFFFFFFFF) {
				sum += i % image.getWidth();
				count++;
			}
		}
		assertTrue("the beamed person is drawn on the screen", count > 0);
		assertEquals(ship.screenX, sum / count, 25);
	}

	static void underTheShip(GameEngine engine, Spaceship ship, Abductee person) throws Exception {
		standAt(engine, person, ship.screenX - engine.getScrollX() + ship.beamOffsetX);
	}

	/** Stands a person at a world x and waits until the game has moved its hit box there. */
	static void standAt(GameEngine engine, final Abductee person, final int x) throws Exception {
		person.setPosition(x, engine.computeLevelHeight());
		Play.waitUntil("the person to move", new Play.Condition() {
			public boolean holds() {
				return person.hitX == x;
			}
		});
	}
}
