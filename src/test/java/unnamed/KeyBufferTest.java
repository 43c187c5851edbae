package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeyBufferTest {

	@Test
	public void qwertyDigitsAndDeviceKeysAreMappedAndOtherKeysDropped() {
		KeyBuffer keys = new KeyBuffer();
		int[] codes = {'r', 'M', 'J', -1, -2, -3, -4, -5, -6, -7, -8, ' ', -9};
		String expected = "10#\u0005\u0006\u0003\u0004\u0002\0\u0001\u0007";
		for (int i = 0; i < codes.length; i++) {
			keys.pressKey(codes[i]);
		}
		for (int i = 0; i < expected.length(); i++) {
			assertEquals(expected.charAt(i), keys.next());
		}
		assertFalse(keys.hasNext());
		assertEquals((char) 0xFFFF, keys.next());
	}

	@Test
	public void aPressIsAction0AndAReleaseAction1() {
		KeyBuffer keys = new KeyBuffer();
		keys.pressKey(-5);
		keys.releaseKey(-5);
		keys.next();
		assertEquals(0, keys.getKeyCode());
		keys.next();
		assertEquals(1, keys.getKeyCode());
		assertEquals(-5, KeyBuffer.lastKeyCode);
	}

	@Test
	public void theRingWrapsAndResetDropsWhatIsQueued() {
		KeyBuffer keys = new KeyBuffer();
		for (int i = 0; i < 45; i++) {
			keys.pressKey('r');
			keys.next();
		}
		String digits = "0123456789";
		for (int i = 0; i < 10; i++) {
			keys.pressKey("mrtyfghvbn".charAt(i));
		}
		for (int i = 0; i < 10; i++) {
			assertEquals(digits.charAt(i), keys.next());
		}
		assertFalse(keys.hasNext());
		keys.pressKey('t');
		keys.reset();
		assertFalse(keys.hasNext());
	}
}
