/*
 * Runs the About test's scroll check on the fourth main menu item, with screen 9 and helpScroll.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class HelpTest {

	@Test
	public void theHelpTextScrollsInItsBoxAndTheLeftSoftKeyGoesBack() throws Exception {
		AboutTest.scrollsAndGoesBack(3, 9, "helpScroll");
	}
}
