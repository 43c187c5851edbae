/*
 * Builds a two-region sprite sheet in memory and checks its animation timing and frame widths.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SpriteSheetTest {

	/** Regions 10x5 and 4x8; frame 0 holds both, the second at 8,2; animation 0 is frame 0 for 100 ms then frame 1 for 200. */
	static SpriteSheet sheet() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Each table is a count byte followed by its records: two regions, two frames (with two
		// parts and one part), and one animation of two steps. The PNG bytes come last.
		out.writeByte(2);
		region(out, 10, 5);
		region(out, 4, 8);
		out.writeByte(2);
		out.writeByte(2);
		part(out, 0, 0, 0);
		part(out, 1, 8, 2);
		out.writeByte(1);
		part(out, 1, 0, 0);
		out.writeByte(1);
		out.writeByte(2);
		step(out, 0, 100);
		step(out, 1, 200);
		out.write(ResourceLoader.getInstance().readBytes("splash_en.png"));
		return new SpriteSheet(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	static void region(DataOutputStream out, int width, int height) throws Exception {
		out.writeShort(0);
		out.writeShort(0);
		out.writeByte(width);
		out.writeByte(height);
	}

	static void part(DataOutputStream out, int region, int x, int y) throws Exception {
		out.writeByte(region);
		out.writeShort(x);
		out.writeShort(y);
	}

	static void step(DataOutputStream out, int frame, int time) throws Exception {
		out.writeByte(frame);
		out.writeShort(time);
	}

	@Test
	public void findFrameWrapsForeverAndStopsOnTheLastFrameOnce() throws Exception {
		SpriteSheet sheet = sheet();
		// 300 is the 100 ms and 200 ms steps added together.
		assertEquals(300, sheet.getDuration(0));
		assertEquals(0, sheet.findFrame(0, 0, false));
		assertEquals(1, sheet.findFrame(0, 150, false));
		assertEquals(1, sheet.findFrame(0, 450, false));
		assertEquals(1, sheet.findFrame(0, 450, true));
		// With true the time wraps: 350 is 50 ms into the loop, giving frame 0, and 450 is 150 ms
		// in, giving frame 1. With false, 450 also gives frame 1.
		assertEquals(0, sheet.findFrame(0, 350, true));
	}

	@Test
	public void measureWidthSpansAllPartsAndMirrorsToTheLeft() throws Exception {
		SpriteSheet sheet = sheet();
		// Region 0 spans 0 to 10 and region 1 spans 8 to 12, so frame 0 is 12 wide starting at 0.
		// With 2 as the second argument, the same width lies from -12 to 0.
		assertEquals(12, sheet.measureWidth(0, 0));
		assertEquals(0, sheet.minX);
		assertEquals(12, sheet.measureWidth(0, 2));
		assertEquals(-12, sheet.minX);
		assertEquals(0, sheet.maxX);
	}
}
