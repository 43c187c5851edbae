package unnamed;

public class KeyBuffer {

	public static int lastKeyCode;
	private byte actions[] = new byte[50];
	private char chars[] = new char[50];
	private int readIndex;
	private int writeIndex = 0;
	private int keyCode;
	private char currentChar;
	private boolean available;

	private static KeyBuffer instance = null;
	public static KeyBuffer getInstance ()
	{
		if(instance == null){
			instance = new KeyBuffer();
		}
		return instance;
	}

	public KeyBuffer() {
		readIndex = 0;
		available = false;
	}

	public boolean hasNext() {
		return available;
	}

	public int getKeyCode() {
		return keyCode;
	}
	/**
	 * Returns the next key character from the buffer, or 0xFFFF if it is empty.
	 * The action of that key is then available from getKeyCode().
	 */
	public synchronized char next() {
		if(!available) {return (char)0xFFFF;}
		// Fetch the next key
		keyCode = actions[readIndex];
		currentChar = chars[readIndex];
		readIndex++;

		// Circular buffer
		if(readIndex==actions.length) {
			readIndex = 0;
		}

		available = (readIndex != writeIndex);

		// Return the key
		return currentChar;
	}

	public synchronized void reset() {
		readIndex = writeIndex;
		available = false;
	}


	private void enqueue(byte action, char charCode) {

		chars[writeIndex] = charCode;
		actions[writeIndex] = action;
		writeIndex++;

		// Circular buffer
		if(writeIndex==actions.length) {
			writeIndex = 0;
		}

		available = true;

	}


	/**
	 * For key pressing events; queues the key with action 0.
	 * @param keyCode
	 */
	public synchronized void pressKey(int keyCode) {
		int digit = mapDigitKey(keyCode);
		lastKeyCode = keyCode;
		if(digit != -1){
			enqueue((byte)0, "0123456789*#".charAt(digit));
		} else {
			char key = mapSoftKey(keyCode);
			if(key != (char)0xFFFF)
				enqueue((byte)0, key);
		}
	}

	/**
	 * For key release events; queues the key with action 1.
	 * @param keyCode
	 */
	public synchronized void releaseKey(int keyCode) {
		lastKeyCode = keyCode;
		int digit = mapDigitKey(keyCode);
		if(digit != -1){
			enqueue((byte)1, "0123456789*#".charAt(digit));
		}
		else {
			char key = mapSoftKey(keyCode);
			if(key != (char)0xFFFF)
				enqueue((byte)1, key);
		}

	}

	private int mapDigitKey(int keyCode) {
		int digit = -1;
		switch(keyCode){
			case 'b':
			case 'B':
				digit = 8;
				break;
			case 'f':
			case 'F':
				digit = 4;
				break;
			case 'g':
			case 'G':
				digit = 5;
				break;
			case 'h':
			case 'H':
				digit = 6;
				break;
			case 'j':
			case 'J':
				digit = 11;
				break;
			case 'm':
			case 'M':
				digit = 0;
				break;
			case 'n':
			case 'N':
				digit = 9;
				break;
			case 'r':
			case 'R':
				digit = 1;
				break;
			case 't':
			case 'T':
				digit = 2;
				break;
			case 'u':
			case 'U':
				digit = 10;
				break;
			case 'v':
			case 'V':
				digit = 7;
				break;
			case 'y':
			case 'Y':
				digit = 3;
				break;
			default:
				digit = -1;
		}
		return digit;
	}

	private char mapSoftKey(int keyCode){
		char key;
		switch(keyCode){
			case -8:
				key = '\u0007';
				break;
			case -7:
				key = '\u0001';
				break;
			case -6:
				key = '\0';
				break;
			case -5:
				key = '\u0002';
				break;
			case -4:
				key = '\u0004';
				break;
			case -3:
				key = '\u0003';
				break;
			case -2:
				key = '\u0006';
				break;
			case -1:
				key = '\u0005';
				break;
			default:
				key = (char)0xFFFF;
		}
		return key;
	}
}
