/*
 * An abductee actor whose sprite sheet and widest-region width are loaded once and shared by every
 * instance. draw skips captured or off-screen abductees, then either draws a standing or moving
 * animation with two HUD icons above it, or, while beaming, slides the sprite toward the player
 * over 3000 ms. startBeam records the start time that draw and update both read, and update turns
 * a beam older than 3000 ms into a capture and calls world.onAbduction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An abductee that can be beamed up towards the player.
 */
public class Abductee extends Actor {
	/**
	 * Each row is a frameset; the constructor picks one entry of the row, which becomes the base
	 * animation index for this abductee.
	 */
	public static final int[][] frames = new int[][] {
			new int[]{12},
			new int[] {7},
			new int[] {0},
			new int[] {2},
			new int[] {8, 9},
			new int[] {10, 11},
			new int[] {5, 6},
			new int[] {3},
			new int[] {4},
			new int[] {1}
	};

	static SpriteSheet sprites = null;

	static int maxWidth = -1;

	public int frame = -1;

	public Abductee(GameEngine world, int frameset) {
		super(world);

		// Use a common image
		if(sprites==null) {
			sprites = new SpriteSheet(ResourceLoader.getInstance().openStream("abductee.lqa"));
		}

		this.sheet = sprites;

		if(maxWidth==-1) {
			// Largest region in the sheet
			for(int i=0; i<sheet.getRegionCount(); i++) {
				if(maxWidth<sheet.getRegionWidth(i)) maxWidth = sheet.getRegionWidth(i);
			}
		}

		// Pick one of the frames of the set
		frame = frames[frameset][(int)(System.currentTimeMillis()%frames[frameset].length)];

		xOffset = 0;
		hitOffsetY = 0;
		hitWidth = 30;
		hitHeight = 55;

		speed = 0;
	}

	public void setPosition(int x, int y) {
		super.setPosition(x, y);

		// Lifts the sprite by the height of its first frame, so the given y marks its bottom edge.
		screenY -= sheet.getHeightAtTime(frame, 0);
	}

	boolean captured = false;
	boolean beaming = false;
	long beamStart = 0;
	public void draw(Graphics g, int scrollX) {
		if(captured) {
			return;
		}

		screenX = trackPos + scrollX;

		// Cull
		if(screenX < -maxWidth || screenX > world.getScreenWidth()+maxWidth) {
			return;
		}

		if(beaming) {
			// Animate the beaming proportionally to the distance traveled
			int ax = world.getPlayerX();
			int ay = world.getPlayerY()-(sheet.getWidth(frame)>>1);

			int sx = this.screenX;
			int sy = this.screenY;

			int dx = ax - sx;
			int dy = ay - sy;

			// Velocity is in 1/1024 pixels per ms over 3000 ms: for dx = 300, vxFixed =
			// 307200/3000 = 102, so after 1500 ms the sprite is 153000>>10 = 149 pixels along,
			// about halfway.
			long vxFixed = (dx << 10) / 3000;
			long vyFixed = (dy << 10) / 3000;

			//	v = d/t

			long cxFixed = sx << 10;
			long cyFixed = sy << 10;

			cxFixed += vxFixed * (System.currentTimeMillis()-beamStart);
			cyFixed += vyFixed * (System.currentTimeMillis()-beamStart);

			// Offset 26 selects the animation drawn while beaming; below, offset 13 is drawn when
			// speed is zero and offset 0 otherwise.
			sheet.drawAnimated(g, frame+26, System.currentTimeMillis(), (int)(cxFixed>>10), (int)(cyFixed>>10), true, 0);
		} else {
			if(speed == 0) {
				sheet.drawAnimated(g, frame + 13, System.currentTimeMillis(), screenX, screenY, true, 0);
				world.hudIcons.drawRegion(g, (world.player.state==0)?0:20, screenX, screenY-19, 0);
				world.hudIcons.drawRegion(g, 3, screenX+1, screenY-10, 0);
			} else {
				sheet.drawAnimated(g, frame, System.currentTimeMillis(), screenX, this.screenY, true, 0);
				world.hudIcons.drawRegion(g, (world.player.state==0)?0:20, screenX, screenY-19, 0);
				world.hudIcons.drawRegion(g, 3, screenX+1, screenY-10, 0);
			}
		}
	}

	public void update(long time, int scrollX) {
		// Since captured is never cleared, the abduction callback fires at most once per abductee.
		if(!captured &&  beaming && System.currentTimeMillis()-beamStart > 3000) {
			captured = true;
			beaming = false;
			world.onAbduction();
		}

		hitX = trackPos + xOffset;
	}

	public void startBeam() {
		beaming = true;
		beamStart = System.currentTimeMillis();
	}
	
	public void stopBeam() {
		beaming = false;
	}

	public boolean isCaptured() {
		return captured;
	}
	
	public boolean isBeaming() {
		return beaming;
	}
}
