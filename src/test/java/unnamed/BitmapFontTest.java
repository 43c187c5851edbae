/*
 * Builds a small three-glyph font in memory and checks how BitmapFont measures, wraps and draws
 * text with it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class BitmapFontTest {

	/** Glyphs 5, 4 and 6 wide for h, i and m; letter spacing 1, space 3. */
	static BitmapFont font() throws Exception {
		// The glyph table, the character map and the bytes of the splash_en.png resource are
		// written back to back into one stream, and that stream is passed to the constructor.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeByte(3);
		int[] widths = {5, 4, 6};
		for (int i = 0; i < 3; i++) {
			out.write(new byte[] {0, 0, (byte) widths[i], 8, 0, 8});
		}
		out.write(new byte[] {8, 1, 2, 3});
		out.writeByte(3);
		String chars = "him";
		for (int i = 0; i < 3; i++) {
			out.writeChar(chars.charAt(i));
			out.writeByte(1);
			out.writeByte(i);
		}
		out.write(ResourceLoader.getInstance().readBytes("splash_en.png"));
		return new BitmapFont(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
	}

	@Test
	public void measureTextAddsGlyphWidthsAndTheSpacingBetweenThem() throws Exception {
		BitmapFont font = font();
		// him is 5 + 4 + 6 plus two gaps of 1, so 17. h i is 5 + 1 + 3 + 1 + 4 = 14, because the
		// space counts as a glyph 3 wide.
		assertEquals(17, font.measureText("him".toCharArray()));
		assertEquals(14, font.measureText("h i".toCharArray()));
		assertEquals(0, font.measureText(new char[0]));
	}

	@Test
	public void wrapLinesBreaksAtSpacesAndLineFeeds() throws Exception {
		BitmapFont font = font();
		// Each line is {first index, last index, width}, and hi is 5 + 1 + 4 = 10 wide. hi hi is
		// 25 wide, too wide for 20, so it breaks at the space. The line feed starts a new line.
		// himhi at width 12 is cut into hi, m and hi.
		assertLines(new short[][] {{0, 1, 10}}, font.wrapLines("hi".toCharArray(), 100));
		assertLines(new short[][] {{0, 1, 10}, {3, 4, 10}}, font.wrapLines("hi hi".toCharArray(), 20));
		assertLines(new short[][] {{0, 1, 10}, {3, 3, 6}}, font.wrapLines("hi\nm".toCharArray(), 100));
		assertEquals(0, font.wrapLines(new char[0], 100).length);
		assertLines(new short[][] {{0, 1, 10}, {2, 2, 6}, {3, 4, 10}}, font.wrapLines("himhi".toCharArray(), 12));
	}

	@Test
	public void drawScrollTextWithNoTextDrawsNothing() throws Exception {
		Graphics graphics = Image.createImage(100, 100).getGraphics();
		assertEquals(0, font().drawScrollText(graphics, new char[0], 0, 0, 100, 100, 0, 3, 5, 0));
	}

	static void assertLines(short[][] expected, short[][] lines) {
		assertEquals(expected.length, lines.length);
		for (int i = 0; i < expected.length; i++) {
			assertArrayEquals(expected[i], lines[i]);
		}
	}
}
