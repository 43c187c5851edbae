/*
 * Flying enemy that moves along the track on each update, 6 units per speed step for type 0 and 4
 * for type 1. It stops being alive once it passes either end of the track or its speed is 0. The
 * type fixes the hitbox in the constructor, and setSpeed shifts it for the direction. update keeps
 * hitX in step with trackPos and fires a shot through the world on a timer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Flying enemy. The sheet and maxWidth are static, loaded by the first constructor and shared by
 * all instances.
 */
public class FlyingEnemy extends Actor
{
	int type = -1;
	long lastShotTime;
	static SpriteSheet sharedSheet = null;
	static int maxWidth = -1;

	/**
	 * Types other than 0 and 1 keep a zero hitbox, so rectsOverlap reports no hit for them.
	 */
	public FlyingEnemy(GameEngine world, int type)
	{
		super(world);
		if(sharedSheet == null)
		{
			sharedSheet = new SpriteSheet(ResourceLoader.getInstance().openStream("flying_enemies.lqa"));
		}

		this.sheet = sharedSheet;
		if(maxWidth == -1)
		{
			for(int region = 0; region < this.sheet.getRegionCount(); ++region)
			{
				if(maxWidth < this.sheet.getRegionWidth(region))
				{
					maxWidth = this.sheet.getRegionWidth(region);
				}
			}
		}

		this.type = type;
		this.speed = 1;
		switch(this.type)
		{
			case 0:
				this.xOffset = 20;
				this.hitOffsetY = 12;
				this.hitWidth = 63;
				this.hitHeight = 18;
				break;
			case 1:
				this.xOffset = 17;
				this.hitOffsetY = 17;
				this.hitWidth = 40;
				this.hitHeight = 16;
		}

		this.alive = true;
		this.lastShotTime = System.currentTimeMillis();
	}

	/**
	 * Moves xOffset left by one frame width, for one direction per type. xOffset is not restored
	 * first, so each such call moves it again.
	 */
	public void setSpeed(int speed)
	{
		super.setSpeed(speed);
		switch(this.type)
		{
			case 0:
				if(speed < 0)
				{
					this.xOffset -= this.sheet.getWidth(0);
				}
				break;
			case 1:
				if(speed > 0)
				{
					this.xOffset -= this.sheet.getWidth(5);
				}
		}

	}

	public int getType()
	{
		return this.type;
	}

	public void draw(Graphics graphics, int scrollX)
	{
		this.screenX = this.trackPos + scrollX;
		// The enemy is drawn only within maxWidth of the screen on either side; unlike Vehicle,
		// alive is not checked.
		if(this.screenX >= -maxWidth && this.screenX <= this.world.getScreenWidth() + maxWidth)
		{
			switch(this.type)
			{
				case 0:
					this.sheet.drawFrame(graphics, 0, this.screenX, this.screenY, this.speed > 0?0:2);
					break;
				case 1:
					this.sheet.drawAnimated(graphics, 2, System.currentTimeMillis() % 10L, this.screenX, this.screenY, true, this.speed > 0?2:0);
			}

		}
	}

	public void update(long time, int scrollX)
	{
		if(this.alive)
		{
			switch(this.type)
			{
				case 0:
					this.trackPos += this.speed * 6;
					break;
				case 1:
					this.trackPos += this.speed * 4;
			}
		}

		if(this.speed > 0 && this.trackPos > 5400 + this.world.getScreenWidth())
		{
			this.alive = false;
		}

		if(this.speed < 0 && this.trackPos < -80)
		{
			this.alive = false;
		}

		if(this.speed == 0)
		{
			this.alive = false;
		}

		this.hitX = this.trackPos + this.xOffset;
		// A shot fires once a quarter of the level time has passed, so level 0 gives 5000 >> 2 =
		// 1250 ms.
		if(System.currentTimeMillis() - this.lastShotTime >= StageData.levelTimes[this.world.getCurrentLevel()] >> 2)
		{
			this.world.fireEnemyShot(this, this.speed);
			this.lastShotTime = System.currentTimeMillis();
		}

	}

	public void kill()
	{
		this.alive = false;
	}
}
