/*
 * Ground vehicle of type 0 to 3 that drives along the track, moving 2 units per speed step for
 * type 0 and 5 for the others. It stops being alive past either end of the track or at speed 0.
 * Its position is given as a ground line, and placeOnTrack turns that into a top y from the type's
 * frame height. Types 0 and 1 drop bombs through the world on a timer. Vehicle never sets xOffset
 * or the hitbox, so while they stay 0, hitX equals trackPos and rectsOverlap reports no hit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Ground vehicle. The sprite sheet and maxWidth are static: the first constructor loads them and
 * every later instance shares them.
 */
public class Vehicle extends Actor
{
	int type = -1;
	long lastShotTime;
	static SpriteSheet sharedSheet = null;
	static int maxWidth = -1;

	public Vehicle(GameEngine world, int type)
	{
		super(world);
		if(sharedSheet == null)
		{
			sharedSheet = new SpriteSheet(ResourceLoader.getInstance().openStream("terr_vehicles.lqa"));
		}

		this.sheet = sharedSheet;
		this.type = type;
		// maxWidth is the widest region in the sheet. draw uses it as a margin on both sides so a
		// sprite partly off screen is still drawn.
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

		this.alive = true;
		this.speed = 1;
		this.lastShotTime = System.currentTimeMillis();
	}

	/**
	 * The second argument is a ground line, not a top y.
	 */
	public void setPosition(int trackPos, int groundY)
	{
		this.placeOnTrack(trackPos, groundY);
	}

	/**
	 * Subtracting the frame height puts the sprite's bottom on groundY. Type 0 sits 16 lower, and
	 * an unknown type keeps its old screenY.
	 */
	public void placeOnTrack(int trackPos, int groundY)
	{
		this.trackPos = trackPos;
		switch(this.type)
		{
			case 0:
				this.screenY = groundY - this.sheet.getHeight(6) + 16;
				break;
			case 1:
				this.screenY = groundY - this.sheet.getHeight(2);
				break;
			case 2:
				this.screenY = groundY - this.sheet.getHeight(0);
				break;
			case 3:
				this.screenY = groundY - this.sheet.getHeight(4);
		}

	}

	public void draw(Graphics graphics, int scrollX)
	{
		this.screenX = this.trackPos + scrollX;
		if(this.screenX >= -maxWidth && this.screenX <= this.world.getScreenWidth() + maxWidth)
		{
			// Dead vehicles are not drawn, though screenX is still updated.
			if(this.alive)
			{
				switch(this.type)
				{
					case 0:
						this.sheet.drawAnimated(graphics, 3, System.currentTimeMillis(), this.screenX, this.screenY, true, this.speed > 0?0:2);
						break;
					case 1:
						this.sheet.drawAnimated(graphics, 1, System.currentTimeMillis(), this.screenX, this.screenY, true, this.speed > 0?2:0);
						break;
					case 2:
						this.sheet.drawAnimated(graphics, 0, System.currentTimeMillis(), this.screenX, this.screenY, true, this.speed > 0?2:0);
						break;
					case 3:
						this.sheet.drawAnimated(graphics, 2, System.currentTimeMillis(), this.screenX, this.screenY, true, this.speed > 0?2:0);
				}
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
					this.trackPos += this.speed * 2;
					break;
				case 1:
					this.trackPos += this.speed * 5;
					break;
				case 2:
				case 3:
					this.trackPos += this.speed * 5;
			}
		}

		// The track limits are past 5400 + screen width when going right, or below -80 when going
		// left.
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
		// Only types 0 and 1 fire, and level 3 gives 3800 >> 2 = 950 ms between bombs.
		if(System.currentTimeMillis() - this.lastShotTime >= StageData.levelTimes[this.world.getCurrentLevel()] >> 2 && (this.type == 0 || this.type == 1))
		{
			this.world.fireBomb(this, this.speed);
			this.lastShotTime = System.currentTimeMillis();
		}

	}

	public int getType()
	{
		return this.type;
	}
}
