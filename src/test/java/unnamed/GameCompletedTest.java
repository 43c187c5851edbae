/*
 * Sets the level to index 9, the tenth, before starting it, then takes every person in one beam.
 * Checks that winning leads to the completed state with its picture, and then to the main menu,
 * screen 5.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class GameCompletedTest {

	@Test
	public void winningTheTenthLevelShowsTheCompletedPictureThenTheMainMenu() throws Exception {
		Play.toMainMenu();
		final GameEngine engine = Play.toWorldMap(false);
		engine.currentLevel = 9;
		final Spaceship ship = Play.fly();
		Play.toGround(engine, ship);
		Abductee[] people = (Abductee[]) Play.field(engine, "abductees");
		for (int i = 0; i < people.length; i++) {
			AbductionTest.underTheShip(engine, ship, people[i]);
		}
		AbductionTest.beam(ship, people);
		Play.game(GameEngine.STATE_WINNING);
		Play.game(GameEngine.STATE_FINISHED);
		Play.press(Play.FIRE);
		Play.game(GameEngine.STATE_GAME_WON);
		assertNotNull(engine.gameCompletedImage);
		Play.press(Play.FIRE);
		Play.screen(5);
	}
}
