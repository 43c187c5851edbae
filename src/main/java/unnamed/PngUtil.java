package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Static helpers: PNG palette replacement, CRC32, line reading, trigonometric
 * lookup tables and string replacement.
 */
public class PngUtil {
	
	/**
	 * Lazily built 256-entry lookup table for the CRC32 computation.
	 */
	private static int[] crcTable;
	
	/**
	 * Compute the CRC32 code for length bytes of the data block, starting at offset.
	 * 
	 * @param data	raw data for the object
	 * @param offset	position to start computing the CRC
	 * @param length	how many bytes to compute the CRC for
	 * @return	the CRC32 value as an unsigned 32-bit number
	 */
	public static long crc32(byte[] data, int offset, int length) {
		// build the byte-wise CRC32 table on first use
		if (crcTable == null) {
			// Entry n holds the CRC of the single byte n, after eight bit-shifts with the
			// reflected polynomial.
			crcTable = new int[256];
			for (int n = 0; n < 256; n++) {
				int crc = n;
				int i = 8;
				while (--i >= 0) {
					if ((crc & 1) != 0)
						crc = 0xedb88320 ^ (crc >>> 1);
					else
						crc = crc >>> 1;
				}
				crcTable[n] = crc;
			}
		}
		// The register starts as all ones and is inverted at the end, the standard CRC32
		// convention PNG uses for chunk checksums.
		int crc = -1;
		while (--length >= 0) {
			// Indexes the table by the low byte of the running CRC XORed with the next input byte,
			// then shifts the other 24 bits down. The 0xff mask keeps a negative data byte from
			// producing a negative index.
			crc = crcTable[(crc ^ data[offset++]) & 0xff] ^ (crc >>> 8);
		}
		crc = crc ^ -1;
		
		// return the code as an unsigned value
		return crc & 0xffffffffL;
	}

	/**
	 * Replace entries of the palette of this image and update the chunk's CRC.
	 * <p>
	 * Only the RGB values of the given palette indices are written.
	 * @param data		binary contents of the PNG for which to replace the palette values
	 * @param entries	P x 4 matrix, each row holding a palette index followed by its R/G/B values
	 * @return			true if a palette chunk was found and updated, false otherwise
	 */
	public static boolean replacePaletteEntries(byte[] data, short[][] entries) {
		// Chunks start after the 8-byte PNG signature. Each chunk is a 4-byte big-endian length, a
		// 4-byte type, the data and a 4-byte CRC; the length counts only the data.
		int count = 8;
		while (count < data.length) {
			int chunkSize = (data[count] << 24) + ((data[count + 1] & 0x0ff) << 16)
					+ ((data[count + 2] & 0x0ff) << 8) + (data[count + 3] & 0x0ff);
			if (data[count + 4] != 'P' || data[count + 5] != 'L'
					|| data[count + 6] != 'T' || data[count + 7] != 'E') {
				// advance through to the next chunk
				count += 8 + chunkSize + 4;
				continue;
			}
			// we got a palette, so update it
			int index = count + 8;
			for (int i = 0; i < entries.length; i++) {
				// Palette entries are three bytes each, so index 5 starts 15 bytes into the data.
				// The index must be below chunkSize / 3 to stay inside the palette.
				int pos = index + (entries[i][0] * 3);
				data[pos++] = (byte) (entries[i][1] & 0xff);
				data[pos++] = (byte) (entries[i][2] & 0xff);
				data[pos] = (byte) (entries[i][3] & 0xff);
			}
			
			// recompute the CRC over the chunk type and data
			long crc = PngUtil.crc32(data, count + 4, chunkSize + 4);
			// The CRC is written big-endian right after the palette data.
			index = index + chunkSize;
			data[index++] = (byte) ((0xff000000 & crc) >> 24);
			data[index++] = (byte) ((0x00ff0000 & crc) >> 16);
			data[index++] = (byte) ((0x0000ff00 & crc) >> 8);
			data[index] = (byte) (0x000000ff & crc);
			
			// Only the first PLTE chunk is changed.
			return true;
		}
		return false;
	}

	/**
	 * Replace palette entries of the PNG image from a list of packed ints.
	 * <p>
	 * Byte ordering of each int: [palette index] [RR] [GG] [BB]
	 * @param data	the PNG data itself (whole image)
	 * @param colors	the array of packed palette entries
	 * @return	true if a palette chunk was found and updated, false otherwise
	 */
	public static boolean replacePaletteColors(byte[] data, int[] colors) {
		short[][] palette = new short[colors.length][4];
		for (int i = 0; i < colors.length; i++) {
			int rgba = colors[i];
			// For example, 0x05FF8000 gives index 5, R 255, G 128 and B 0.
			palette[i][0] = (short) ((rgba >> 24) & 0x000000ff);
			palette[i][1] = (short) ((rgba >> 16) & 0x000000ff);
			palette[i][2] = (short) ((rgba >> 8) & 0x000000ff);
			palette[i][3] = (short) (rgba & 0x000000ff);
		}
		
		// apply the unpacked palette entries
		return replacePaletteEntries(data, palette);
	}
	
	/**
	 * Utility to read lines from a text stream.
	 * <p>
	 * A line ends at the next LF or CR character; a LF following a CR is skipped.
	 * <p>
	 * If the end of the stream is reached, the line read so far is kept and any further
	 * lines become empty strings.  Lines that fail with another I/O error are left null.
	 * <p>
	 * If a line contains a tilde ("~") character, it is replaced with a line feed character.
	 * @param stream	the stream to read from
	 * @param count	the number of lines to read
	 * @return	the lines read
	 */
	public static final String[] readLines(DataInputStream stream, int count) {
		String[] lines = new String[count];
		for (int i = 0; i < count; i++) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try {
				// The first byte is stored without a terminator check, so a line that starts with
				// LF keeps that LF.
				byte b = stream.readByte();
				do {
					if ((b & 0xFF) == '~') {
						// it's a tilde, replace with LF character
						b = '\n';
					}
					buffer.write(b);
					b = (byte) stream.readUnsignedByte();
					// check for LF or CR
				} while (b != '\n' && b != '\r');
				// Bytes are decoded with the platform default charset.
				lines[i] = new String(buffer.toByteArray(), 0, buffer.size());
				if (b == '\r') {
					// Exactly one byte after a CR is consumed, whether or not it is an LF.
					stream.readByte();	// read LF that's likely to follow
				}
			} catch (EOFException e) {
				// we just reached the end of the stream, so keep what we've read so far
				lines[i] = new String(buffer.toByteArray(), 0, buffer.size());
			} catch (IOException e) {
				// some other problem occurred
			}
		}
		return lines;
	}
	
	/** Sine of 0 to 90 degrees, scaled by 10000. */
	public static final int[] sinTable =  {0, 175, 349, 523, 698,
        872, 1045, 1219, 1392, 1564, 1736, 1908, 2079, 2250, 2419, 2588, 
        2756, 2924, 3090, 3256, 3420, 3584, 3746, 3907, 4067, 4226, 4384, 
        4540, 4695, 4848, 5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 
        6157, 6293, 6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 
        7547, 7660, 7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 
        8660, 8746, 8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336, 9397, 
        9455, 9511, 9563, 9613, 9659, 9703, 9744, 9781, 9816, 9848, 9877, 
        9903, 9925, 9945, 9962, 9976, 9986, 9994, 9998, 10000};
	/**
	 * Tangent of 0 to 179 degrees, scaled by 10000.
	 * <p>
	 * The entry for 90 degrees holds Integer.MAX_VALUE.
	 */
	public static final int[] tanTable = {0, 174, 349, 524, 699, 874,
        1051, 1227, 1405, 1583, 1763, 1943, 2125, 2308, 2493, 2679, 2867, 
        3057, 3249, 3443, 3639, 3838, 4040, 4244, 4452, 4663, 4877, 5095, 
        5317, 5543, 5773, 6008, 6248, 6494, 6745, 7002, 7265, 7535, 7812, 8097, 
        8390, 8692, 9004, 9325, 9656, 9999, 10355, 10723, 11106, 11503, 11917, 
        12348, 12799, 13270, 13763, 14281, 14825, 15398, 16003, 16642, 17320, 
        18040, 18807, 19626, 20503, 21445, 22460, 23558, 24750, 26050, 27474, 
        29042, 30776, 32708, 34874, 37320, 40107, 43314, 47046, 51445, 56712, 
        63137, 71153, 81443, 95143, 114300, 143006, 190811, 286362, 572899, 
        Integer.MAX_VALUE, -572899, -286362, -190811, -143006, -114300, -95143, 
        -81443, -71153, -63137, -56712, -51445, -47046, -43314, -40107, -37320, 
        -34874, -32708, -30776, -29042, -27474, -26050, -24750, -23558, -22460,
        -21445, -20503, -19626, -18807, -18040, -17320, -16642, -16003, -15398, 
        -14825, -14281, -13763, -13270, -12799, -12348, -11917, -11503, -11106, 
        -10723, -10355, -10000, -9656, -9325, -9004, -8692, -8390, -8097, -7812, 
        -7535, -7265, -7002, -6745, -6494, -6248, -6008, -5773, -5543, -5317, 
        -5095, -4877, -4663, -4452, -4244, -4040, -3838, -3639, -3443, -3249, 
        -3057, -2867, -2679, -2493, -2308, -2125, -1943, -1763, -1583, -1405, 
        -1227, -1051, -874, -699, -524, -349, -174};
	
	/**
	 * Simple replacement utility for finding all occurrences of string and replacing them with another.
	 * @param text	the text to search in
	 * @param findMe	substring to match (case-sensitive)
	 * @param replaceWith	the replacement text
	 * @return	the text with all matches replaced
	 */
	public static String replaceAll(String text, String findMe, String replaceWith) {
		// nothing to do for empty input text
		if (text.length() == 0)
			return text;
		int findLength = findMe.length();
		// an empty search string matches nothing useful
		if (findLength == 0)
			return text;
		StringBuffer result = new StringBuffer();
		int index = text.indexOf(findMe); 
		while (index != -1) {
			if (index != 0) {	// keep the text before the match
				result.append(text.substring(0, index)).append(replaceWith);
			}
			else	// found it at the front, simply add in the replacement text
				result.append(replaceWith);
			// Searching resumes after the match, so matches never overlap and the replacement text
			// is never rescanned. For example, "aaa" with "aa" replaced by "b" gives "ba".
			text = text.substring(index + findLength);
			index = text.indexOf(findMe);
		}
		result.append(text);	// and add on the remainder
		return result.toString();
	}
}
