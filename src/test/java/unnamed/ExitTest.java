/*
 * From the main menu, opens the fifth item, goes back with the left soft key, opens it again, and
 * ends the MIDlet with the right soft key.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(InEmulator.class)
public class ExitTest {

	@Test
	public void theLeftSoftKeyGoesBackAndTheRightSoftKeyEndsTheMIDlet() throws Exception {
		final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Play.toMainMenu();
		for (int i = 0; i < 4; i++) {
			Play.press(Play.DOWN);
		}
		Play.press(Play.FIRE);
		Play.screen(10);
		Play.press(Play.LEFT_SOFT);
		Play.screen(5);
		Play.press(Play.FIRE);
		Play.screen(10);
		// The key is only pressed, not sent through Play.press, so the test does not wait for the
		// key to be read or send a release.
		Play.canvas().keyPressed(Play.RIGHT_SOFT);
		Play.waitUntil("the MIDlet to end", new Play.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
	}
}
