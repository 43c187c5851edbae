/*
 * Checks PngUtil's CRC-32, its palette rewrite in PNG bytes, its line reading and its string
 * replace, using PNGs built by the png helper.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.zip.CRC32;

import org.junit.Test;

public class PngUtilTest {

	@Test
	public void crc32MatchesTheStandardCheckValue() {
		byte[] data = "x123456789".getBytes();
		// Bytes 1 to 9 skip the leading x, so only 123456789 is summed.
		assertEquals(0xCBF43926L, PngUtil.crc32(data, 1, 9));
	}

	@Test
	public void replacePaletteColorsRewritesThePaletteAndItsCrc() throws Exception {
		// The chunk starts after the 8-byte signature: its length is at 8, its type at 12, its
		// data at 16, and its CRC at 22, after six palette bytes (two entries).
		byte[] png = png(new byte[] {'P', 'L', 'T', 'E', 1, 2, 3, 4, 5, 6});
		// The top byte of 0x01FF8000 picks entry 1, so FF 80 00 replaces the entry's three bytes
		// at offset 19.
		assertTrue(PngUtil.replacePaletteColors(png, new int[] {0x01FF8000}));
		assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xFF, (byte) 0x80, 0}, copy(png, 16, 6));
		CRC32 crc = new CRC32();
		crc.update(png, 12, 10);
		assertEquals(crc.getValue(), new DataInputStream(new ByteArrayInputStream(png, 22, 4)).readInt() & 0xffffffffL);

		assertFalse(PngUtil.replacePaletteColors(png(new byte[] {'I', 'E', 'N', 'D'}), new int[] {0x01FF8000}));

		byte[] text = new byte[4 + 32768];
		System.arraycopy("tEXt".getBytes(), 0, text, 0, 4);
		byte[] big = png(text);
		// png writes only the low byte of the length, which is 0 for 32768, so byte 10 is set to
		// make the length 00 00 80 00.
		big[10] = (byte) 0x80;
		// The palette chunk follows the big chunk without a second signature, so its data starts 8
		// bytes after it.
		byte[] both = new byte[big.length + png.length - 8];
		System.arraycopy(big, 0, both, 0, big.length);
		System.arraycopy(png, 8, both, big.length, png.length - 8);
		assertTrue("the palette after a 32768-byte chunk is found", PngUtil.replacePaletteColors(both, new int[] {0x0000FF00}));
		assertArrayEquals(new byte[] {0, (byte) 0xFF, 0}, copy(both, big.length + 8, 3));
	}

	@Test
	public void readLinesSplitsOnLfAndCrlfTurnsTildesIntoBreaksAndPadsTheEnd() {
		byte[] text = "one\r\ntwo~lines\nlast".getBytes();
		String[] lines = PngUtil.readLines(new DataInputStream(new ByteArrayInputStream(text)), 4);
		assertArrayEquals(new String[] {"one", "two\nlines", "last", ""}, lines);
	}

	@Test
	public void replaceAllReplacesEveryMatchWithoutRescanning() {
		assertEquals("Sound On", PngUtil.replaceAll("Sound $SNDSTATE$", "$SNDSTATE$", "On"));
		assertEquals("b-b-", PngUtil.replaceAll("a-a-", "a", "b"));
		// After aa at index 0 becomes b, the scan continues from index 2, giving ba and no second
		// match.
		assertEquals("ba", PngUtil.replaceAll("aaa", "aa", "b"));
		assertEquals("text", PngUtil.replaceAll("text", "", "x"));
	}

	/** A PNG signature, one chunk of the given type and data, then its CRC. */
	static byte[] png(byte[] typeAndData) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		// Only the low byte of the length is written, which is enough for data under 256 bytes;
		// the 4 type bytes are not counted.
		out.write(new byte[] {0, 0, 0, (byte) (typeAndData.length - 4)});
		out.write(typeAndData);
		CRC32 crc = new CRC32();
		crc.update(typeAndData);
		long value = crc.getValue();
		out.write(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
		return out.toByteArray();
	}

	static byte[] copy(byte[] data, int offset, int length) {
		byte[] part = new byte[length];
		System.arraycopy(data, offset, part, 0, length);
		return part;
	}
}
