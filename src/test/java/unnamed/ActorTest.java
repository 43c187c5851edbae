/*
 * Checks Actor.rectsOverlap on pairs of boxes given as x, y, width, height: boxes that only touch
 * at an edge, or that have a zero or negative size, do not overlap.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ActorTest {

	@Test
	public void rectanglesOverlapOnlyWithACommonAreaAndPositiveSizes() {
		assertTrue(Actor.rectsOverlap(0, 0, 10, 10, 9, 9, 5, 5));
		assertTrue(Actor.rectsOverlap(0, 0, 10, 10, 2, 2, 3, 3));
		assertFalse(Actor.rectsOverlap(0, 0, 10, 10, 10, 0, 5, 5));
		assertFalse(Actor.rectsOverlap(0, 0, 10, 10, 0, 10, 5, 5));
		assertFalse(Actor.rectsOverlap(10, 0, 5, 5, 0, 0, 10, 10));
		assertFalse(Actor.rectsOverlap(0, 0, 0, 10, 0, 0, 10, 10));
		assertFalse(Actor.rectsOverlap(0, 0, 10, 10, 0, 0, 10, -1));
	}
}
