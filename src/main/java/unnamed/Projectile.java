/*
 * A short-lived horizontal projectile that shares one lazily loaded sprite sheet. The constructor
 * sizes the hitbox by kind, update moves it 8 pixels per call in the sign of direction, and 8
 * pixels upward per call after rise(), and clears alive once 3000 ms have passed since
 * construction. draw culls it off screen and mirrors the region unless direction is positive.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A projectile that travels horizontally and expires three seconds after it was spawned.
 */
public class Projectile extends Actor {
	static SpriteSheet sprites = null;
	static int maxWidth = -1;

	long spawnTime;
	int kind;
	int direction;

	public Projectile(GameEngine world, int kind, int direction) {
		super(world);

		if(sprites==null) {
			sprites = new SpriteSheet(ResourceLoader.getInstance().openStream("projectiles.lqa"));
		}

		this.sheet = sprites;

		if(maxWidth==-1) {
			// Largest region in the sheet
			for(int i=0; i<sheet.getRegionCount(); i++) {
				if(maxWidth<sheet.getRegionWidth(i)) maxWidth = sheet.getRegionWidth(i);
			}
		}

		spawnTime = System.currentTimeMillis();
		alive = true;
		this.kind = kind;
		this.direction = direction;


		// Kinds other than 0, 1 and 2 keep the inherited hitbox and are never drawn.
		switch(kind) {
			case 0:
				xOffset = 0;
				hitOffsetY = 0;
				hitWidth = 21;
				hitHeight = 11;
				break;
			case 1:
				xOffset = 0;
				hitOffsetY = 0;
				hitWidth = 6;
				hitHeight = 6;
				break;
			case 2:
				xOffset = 0;
				hitOffsetY = 0;
				hitWidth = 13;
				hitHeight = 14;
				break;
		}

		// For leftward shots the offset moves back by the hitbox width, for example to -21 for
		// kind 0.
		if(direction < 0) {
			xOffset -= hitWidth;
		}

	}

	boolean alive = false;
	public boolean isAlive() {
		return alive;
	}

	boolean rising = false;
	public void rise() {
		rising = true;
	}

	public void draw(Graphics g, int scrollX) {
		screenX = trackPos + scrollX;

		// Cull
		if(screenX < -maxWidth || screenX > world.getScreenWidth()+maxWidth) {
			return;
		}

		// Regions are mirrored when moving left
		switch(kind) {
			case 0:
				sheet.drawRegion(g, 9, screenX, screenY, (direction>0)?0:2);
				break;
			case 1:
				sheet.drawRegion(g, 10, screenX, screenY, (direction > 0) ? 0 : 2);
				break;
			case 2:
				sheet.drawRegion(g, 17, screenX, screenY, (direction > 0) ? 0 : 2);
				break;
		}
	}

	public void update(long time, int scrollX) {
		// Lifetime is measured from construction with the wall clock, not from the time argument.
		alive = (System.currentTimeMillis()-spawnTime) < 3000;

		accumulated = time - stateStart;

		// Moves 8 pixels per update, so speed depends on how often update runs.
		trackPos += 8*direction;
		hitX = trackPos;

		if(rising) {
			screenY -= 8;
		}
	}

	public void kill() {
		alive = false;
	}
}
