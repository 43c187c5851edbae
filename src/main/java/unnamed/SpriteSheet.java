package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stream layout: region count, then regions; frame count, then frames; animation count, then
 * animations. All remaining bytes are the PNG image.
 */
public class SpriteSheet {
	/**
	 * Regions in a sprite sheet are defined by 6 bytes:
	 *  - Two shorts for x,y position
	 *  - One byte each for width and height
	 */
	private int regionCount;
	private int frameCount;
	private int animationCount;
	private Image image;

	// Bounds found by the last measureWidth/measureHeight call
	public int minX, minY, maxX, maxY;

	/**
	 * Store all sub-image data in a single array; easier to load
	 * than a huge array of singleton objects.
	 */
	private short[] regions;

	/**
	 * Regions are arranged into collections called frames. The index
	 * of a region in a frame is the index of the array entry. The offset
	 * is the array index.
	 * Each value is split into 3 parts: id | x | y
	 */
	private short[][] frames;

	/**
	 * Frames of the sprite are given to animations, which are some frames
	 * arranged in a sequence, and each frame has a frame time. The total
	 * time is prepended to every sequence so it can be looked up quickly.
	 */
	private short[][] timings;

	public int getRegionCount() {
		return regionCount;
	}

	/**
	 * Any failure is printed and swallowed, which can leave the sheet partly loaded.
	 */
	public SpriteSheet(DataInputStream dis) {
		try {
			readData(dis);
			loadImage(dis, null);
			computeSizes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readData(DataInputStream dis) throws IOException {
		// Read region data
		regionCount = dis.readUnsignedByte();
		// Each region takes four shorts, so region i starts at index i<<2.
		regions = new short[regionCount<<2];

		for(int i=0; i<regionCount; i++) {
			short x = dis.readShort();
			short y = dis.readShort();
			short w = (short)dis.readUnsignedByte();
			short h = (short)dis.readUnsignedByte();
			regions[(i<<2)+0] = x;
			regions[(i<<2)+1] = y;
			regions[(i<<2)+2] = w;
			regions[(i<<2)+3] = h;
		}

		// Read frame data
		frameCount = dis.readUnsignedByte();
		frames = new short[frameCount][];

		for(int i=0; i<frameCount; i++) {
			int partCount = dis.readUnsignedByte();
			// id | x | y
			frames[i] = new short[partCount*3];
			// Each part is a region id byte followed by x and y shorts.
			for(int j=0; j<partCount; j++) {
				short idx = (short)dis.readUnsignedByte();
				short partX = dis.readShort();
				short partY = dis.readShort();
				frames[i][(j*3)+0] = idx;
				frames[i][(j*3)+1] = partX;
				frames[i][(j*3)+2] = partY;
			}
		}

		// Read animation data
		animationCount = dis.readUnsignedByte();
		timings = new short[animationCount][];

		for(int i=0; i<animationCount; i++) {
			// The summed duration is kept in a short, so one animation's total must stay within
			// 32767.
			short animTime = 0;
			int frameCount = dis.readUnsignedByte();

			// Frame: id | time
			timings[i] = new short[1+(frameCount<<1)];
			for(int j=0; j<frameCount; j++) {
				short frameIdx = (short)dis.readUnsignedByte();
				short frameTime = dis.readShort();
				timings[i][1+(j<<1)+0] = frameIdx;
				timings[i][1+(j<<1)+1] = frameTime;
				animTime += frameTime;
			}

			// Prepend the time
			timings[i][0] = animTime;
		}
	}

	/**
	 * Reads to the end of the stream and closes it, so the image must be the last thing in the
	 * stream.
	 */
	private void loadImage(DataInputStream dis, int[] colorMap) throws IOException {
		try {
			// Decode image
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[128];
			int read = dis.read(buffer);

			while(read != -1) {
				baos.write(buffer, 0, read);
				read = dis.read(buffer);
			}

			byte[] data = baos.toByteArray();

			// Replace colors
			if(colorMap != null) {
				PngUtil.replacePaletteColors(data, colorMap);
			}

			// Load image
			image = Image.createImage(data, 0, data.length);
			baos.close();
			dis.close();
			baos = null;
			buffer = null;
		} finally {

		}
	}

	/**
	 * Sizes are cached per frame for the untransformed case only.
	 */
	private void computeSizes() {
		widths = new short[frameCount];
		heights = new short[frameCount];

		for(int i=0; i<frameCount; i++) {
			widths[i] = (short)measureWidth(i, 0);
			heights[i] = (short)measureHeight(i, 0);
		}
	}

	public void drawAnimated(Graphics g, int animation, long time, int x, int y, boolean forever, int transform) {
		try {
			int frame = findFrame(animation, Math.abs(time), forever);
			drawFrame(g, frame, x, y, transform);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int transform) {
		short[] parts = frames[frame];

		for(int i=0; i<parts.length/3; i++) {
			int region = parts[(i*3)+0];
			int dpx = parts[(i*3)+1];
			int dpy = parts[(i*3)+2];

			// Mirroring negates each part's x offset around the anchor.
			if(transform == 2) {
				drawRegion(g, region, x-dpx, y+dpy, transform);
			} else {
				drawRegion(g, region, x+dpx, y+dpy, transform);
			}
		}
	}

	public void drawRegion(Graphics g, int region, int x, int y, int transform) {
		short tx = regions[(region<<2)+0];
		short ty = regions[(region<<2)+1];
		int tw = (regions[(region<<2)+2]&0xFF);
		int th = (regions[(region<<2)+3]&0xFF);

		// Mirrored regions should be drawn to the left accordingly
		if(transform == 2) {
			// A mirrored region extends to the left of x.
			x -= tw;
		}

		// The clip limits drawing to the region. It is not restored afterwards.
		g.setClip(x, y, tw, th);

		if(transform == 0) {
			// Draws the whole sheet shifted so the region lands at x, y, and the clip hides the
			// rest.
			g.drawImage(image, x-tx, y-ty, Graphics.LEFT|Graphics.TOP);
		} else if(transform == 2){
			// Anchor 0 counts as top-left.
			g.drawRegion(image, tx, ty, tw, th,
					Sprite.TRANS_MIRROR, x, y,
					0);
		} else if(transform == 4){
			g.drawRegion(image, tx, ty, tw, th,
					Sprite.TRANS_MIRROR_ROT180, x, y,
					0);
		} else {
			g.drawRegion(image, tx, ty, tw, th,
					Sprite.TRANS_ROT180, x, y,
					0);
		}
	}

	public int getDuration(int animation) {
		return timings[animation][0];
	}

	/**
	 * Returns the frame id, not the position in the sequence. For timings {300, 5,100, 6,200},
	 * time 150 gives 6 and time 0 gives 5. With forever set, the total duration must be nonzero.
	 */
	public int findFrame(int animation, long time, boolean forever) {
		long curFrameTime;
		int curFrame;

		// Compute current frame
		curFrameTime = 0;
		curFrame = 0;

		if(forever) time = time % timings[animation][0];

		int frameCount = (timings[animation].length-1)>>1;

		for(; curFrameTime <= time && curFrame < frameCount; curFrame++) {
			curFrameTime += timings[animation][1+(curFrame<<1)+1];
		}

		return timings[animation][1+((curFrame-1)<<1)];

	}

	public int getHeightAtTime(int animation, long time) {
		return getHeight(findFrame(animation, time, true));
	}

	private short[] widths;
	private short[] heights;
	public int getWidth(int frame) {
		return widths[frame];
	}

	/**
	 * Also leaves the bounds in minX and maxX. Parts at dx 0 width 10 and dx 8 width 4 measure 12.
	 */
	public int measureWidth(int frame, int transform) {
		minX = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;

		short[] parts = frames[frame];
		for(int i=0; i<parts.length/3; i++) {
			int region = parts[(i*3)+0];
			int dx = parts[(i*3)+1];
			int tw = (regions[(region<<2)+2]&0xFF);

			if(transform == 2) {
				minX = Math.min(minX, -dx-tw);
				maxX = Math.max(maxX, -dx);
			} else {
				minX = Math.min(minX, dx);
				maxX = Math.max(maxX, dx+tw);
			}
		}

		return Math.abs(maxX-minX);
	}

	public int getHeight(int frame) {
		return heights[frame];
	}

	public int measureHeight(int frame, int transform) {
		minY = Integer.MAX_VALUE;
		maxY = Integer.MIN_VALUE;

		short[] parts = frames[frame];
		for(int i=0; i<parts.length/3; i++) {
			int region = parts[(i*3)+0];
			int dy = parts[(i*3)+2];
			int th = (regions[(region<<2)+3]&0xFF);
			minY = Math.min(minY, dy);
			maxY = Math.max(maxY, dy+th);
		}

		return Math.abs(maxY-minY);
	}

	public int getRegionWidth(int region) {
		return regions[(region<<2)+2];
	}

	public int getRegionHeight(int region) {
		return regions[(region<<2)+3];
	}

	/**
	 * Tiles a region or frame over a length at the given y, starting at offset 0.
	 * @param g
	 * @param stretch 0 tiles a region, 1 tiles a frame
	 * @param region
	 * @param length
	 * @param y
	 * @param transform
	 */
	public void drawFrameAt(Graphics g, int stretch, int region, int length, int y, int transform) {
		drawTiled(g, stretch, region, length, 0, y, transform);
	}

	/**
	 * Tiles a region or frame over a length.
	 * @param g
	 * @param stretch 0 tiles a region, 1 tiles a frame
	 * @param region
	 * @param length
	 * @param offset
	 * @param y
	 * @param transform
	 */
	public void drawTiled(Graphics g, int stretch, int region, int length, int offset, int y, int transform) {
		int regionW = 0;
		int count = 0;

		switch(stretch) {
			case 0:
				regionW = getRegionWidth(region);

				// Two extra tiles cover one tile left of the start and the partial tile at the
				// end. The first tile begins at -regionW + offset%regionW. The width must be
				// nonzero.
				count = (length/regionW)+3;
				for(int i=0; i<count; i++) {
					drawRegion(g, region, (i-1)*regionW+(offset%regionW), y, transform);
				}
				break;
			case 1:
				regionW = getWidth(region);

				count = (length/regionW)+3;
				for(int i=0; i<count; i++) {
					drawFrame(g, region, (i-1)*regionW+(offset%regionW), y, transform);
				}
				break;
		}
	}
}
