/*
 * Base type for on-screen game objects: it holds the world reference, a timed state, track and
 * screen position, a hitbox, a speed and a sprite sheet. draw, update, onKey, onStateChange and
 * kill do nothing here and are overridden by subclasses. Collision tests build each hitbox as
 * hitX, screenY + hitOffsetY, hitWidth, hitHeight and pass it to rectsOverlap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Actor
{
	protected GameEngine world;
	protected int state;
	protected long accumulated;
	protected long stateStart;
	protected int velocityX;
	protected int velocityY;
	protected int xOffset;
	protected int hitOffsetY;
	protected int hitWidth;
	protected int hitHeight;
	/**
	 * FlyingEnemy and Vehicle recompute this in update as trackPos + xOffset.
	 */
	public int hitX;
	public int trackPos;
	public int screenX;
	public int screenY;
	public int offsetX;
	public int offsetY;
	protected int speed;
	boolean alive = false;
	public SpriteSheet sheet;
	public int frameIndex = -1;
	public int lastFrame = -1;

	public Actor(GameEngine world)
	{
		this.world = world;
	}

	public void draw(Graphics graphics, int scrollX)
	{
	}

	public void update(long time, int scrollX)
	{
	}

	public void onKey(char key)
	{
	}

	public void onStateChange(int newState)
	{
	}

	public void kill()
	{
	}

	public int getSpeed()
	{
		return this.speed;
	}

	public void setSpeed(int speed)
	{
		this.speed = speed;
	}

	public boolean isAlive()
	{
		return this.alive;
	}

	/**
	 * Setting the current state again is ignored. stateStart and accumulated are reset, and
	 * onStateChange runs, only on a real change.
	 */
	public void setState(int newState)
	{
		if(newState == this.state)
		{
			return;
		}
		else
		{
			this.state = newState;
			this.stateStart = System.currentTimeMillis();
			this.accumulated = 0L;
			this.onStateChange(newState);
		}
	}

	public void setPosition(int trackPos, int screenY)
	{
		this.trackPos = trackPos;
		this.screenY = screenY;
	}

	public void updateOffsets(int frame)
	{
		if(this.sheet != null)
		{
			this.offsetX = this.sheet.getWidth(frame);
			this.offsetY = this.sheet.getHeight(frame);
		}
	}

	public boolean collidesWith(int x, int y, int width, int height)
	{
		return rectsOverlap(this.hitX, this.screenY + this.hitOffsetY, this.hitWidth, this.hitHeight, x, y, width, height);
	}

	public static boolean overlaps(Actor first, Actor second)
	{
		return rectsOverlap(first.hitX, first.screenY + first.hitOffsetY, first.hitWidth, first.hitHeight, second.hitX, second.screenY + second.hitOffsetY, second.hitWidth, second.hitHeight);
	}

	/**
	 * Sizes of zero or less never overlap, and touching edges do not count. For example, x1 0 and
	 * width1 10 against x2 10 gives right1 10, which is not greater than x2, so the result is
	 * false.
	 */
	public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
	{
		if(width2 <= 0 || height2 <= 0 || width1 <= 0 || height1 <= 0)
		{
			return false;
		}
		else
		{
			int right1 = x1 + width1;
			int bottom1 = y1 + height1;
			int right2 = x2 + width2;
			int bottom2 = y2 + height2;
			// the "< start" checks accept edges that overflowed
			return (right2 < x2 || right2 > x1) && (bottom2 < y2 || bottom2 > y1) && (right1 < x1 || right1 > x2) && (bottom1 < y1 || bottom1 > y2);
		}
	}
}
