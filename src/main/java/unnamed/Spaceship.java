package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Represents the player's game sprite (basic spaceship).
 */
public class Spaceship extends Actor {

	/**
	 * Whether a horizontal movement key is held (no coasting while held).
	 */
	private boolean horizontalHeld;
	
	/**
	 * Whether a vertical movement key is held (no coasting while held).
	 */
	private boolean verticalHeld;
	
	/** Whether the sprite is currently firing. */
	private boolean firing;
	
	/** The direction shots are fired in: -1 left, 1 right, 0 none yet. */
	private byte fireSide;
	
	public int ammo;
	
	/** Lives left. */
	public int lives;
	
	public int beamOffsetX;
	
	public int beamWidth;
	
	public int beamHeight;
	
	public int beamOffsetY;
	

	public Spaceship(GameEngine engine) {
		super(engine);
		sheet = new SpriteSheet(ResourceLoader.getInstance().openStream("spaceship.lqa"));
		updateOffsets(0);
		
		// set some default states for now
		firing = false;
		fireSide = 0;
		xOffset = 13 - (sheet.getRegionWidth(0) >> 1);
		hitOffsetY = 2;
		hitWidth = 31;
		hitHeight = 30;
		beamOffsetX = xOffset;
		beamWidth = 60;
		beamHeight = 31;
		beamOffsetY = 30;
		ammo = 5;
		lives = 5;
		setState(-1);
	}

	/**
	 * Queries whether the ship's beam is open at the moment.
	 * @return	true while in the beaming state
	 */
	public boolean isBeaming() {
		return state == 6;
	}

	/**
	 * Perform various changes as the state changes - for now, just set position
	 * on occasion.
	 */
	@Override
	public void onStateChange(int newState) {
		switch (state) {
		case 0:	// just entered, should move to start position
			screenX = MenuCanvas.getInstance().getWidth() >> 1;
			screenY = -100;
			firing = false;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gets everything set to start a game again.
	 */
	public void reset() {
		// set the proper states to reset as needed
		firing = false;
		fireSide = 0;
		ammo = 5;
		lives = 5;
		setState(0);	// move back to the start position
	}

	/**
	 * The ship has suffered damage and should lose a life.
	 * <p>
	 * Note that if lives are already at 0, we instead send the player into game over.
	 */
	public void loseLife() {
		if (state == 1 || state == 2 || state == 3
				|| state == 5 || state == 4
				|| state == 6) {
			if (lives > 0) {
				--lives;	// subtract a life
				setState(7);
				fireSide = 0;
				firing = false;
			}
			else {
				// play the sound for losing the last life
				world.canvas.sound.play(MenuCanvas.explosionSound);
				// no lives left, go into game over
				setState(9);
				fireSide = 0;
				firing = false;
			}
		}
	}

	/**
	 * Draw the sprite as it should be shown on screen at this time.
	 */
	public void draw(Graphics gc, int scrollX) {
		int offset = sheet.getRegionWidth(0) >> 1;
		switch (state) {
		case 0:	// "just" entered the game
		case 1:
		case 2:
			sheet.drawAnimated(gc, 0, accumulated, screenX - offset,
					screenY, true, 0);
			break;
		case 3:
			sheet.drawAnimated(gc, 0, accumulated, screenX - offset,
					screenY, true, 0);
			break;
		case 4:
		case 5:
			sheet.drawAnimated(gc, 0, accumulated, screenX - offset,
					screenY, true, 0);
			break;
		case 6:
			// need to draw the standard ship graphic
			sheet.drawAnimated(gc, 0, accumulated, screenX - offset,
					screenY, true, 0);
			// draw the animated beam as well
			world.fxSheet.drawAnimated(gc, 4, accumulated, screenX - offset + 5, screenY + 38,
					true, 0);
			break;
		case 7:	// a life was lost
			sheet.drawAnimated(gc, 2, accumulated, screenX - offset, screenY,
					true, 0);
			// and show the exploding ship
			world.fxSheet.drawAnimated(gc, 3, accumulated, screenX - offset, screenY,
					true, 0);
			break;
		case 9:
			// only show this sequence during a small first chunk of time
			if (accumulated < 800) {
				sheet.drawAnimated(gc, 1, accumulated, screenX - offset,
						screenY, false, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handle any time-based updates for this particular actor.
	 */
	@Override
	public void update(long gameTime, int scrolled) {
		accumulated = System.currentTimeMillis() - stateStart;
		switch (state) {
		case 0:	// come down onto the screen
			if (screenY < 100) {
				screenY += 10;
				break;
			}
			setState(1);
			break;
		case 1:
		case 2:
			moveWithinBounds();
			break;
		case 3:
		case 4:
		case 5:
			moveWithinBounds();
			break;
		case 6:
			// after the beam time the player can move again
			if (System.currentTimeMillis() - stateStart > 3100L)
				setState(1);
			break;
		case 7:	// a life was lost, continue after a short time
			if (System.currentTimeMillis() - stateStart > 2000L)
				setState(1);
			break;
		case 9:	// no lives left, wait some amount of time and then hand back to the world
			if (System.currentTimeMillis() - stateStart > 3000L) {
				world.requestState(GameEngine.STATE_LOSING);
				lives = 5;
			}
			break;
		default:
			break;
		}
		trackPos = screenX + scrolled;	// position in the global map
		hitX = screenX - scrolled + xOffset;	// position in the local screen for collisions
	}
	
	/**
	 * Move the ship around within the viewable bounds of the game.
	 */
	private void moveWithinBounds() {
		if (screenX >= world.getScreenWidth() / 5
				&& screenX <= world.getScreenWidth() * 4 / 5) {
			// at the edge of the middle area, scroll the world instead of moving the ship
			int posX = screenX + velocityX;
			if (posX <= world.getScreenWidth() / 5) {
				screenX = world.getScreenWidth() / 5;
				world.scrollBy(velocityX);
			} else if (posX >= world.getScreenWidth() * 4 / 5) {
				screenX = world.getScreenWidth() * 4 / 5;
				world.scrollBy(velocityX);
			} else {
				screenX += velocityX;
			}
		}
		trackPos = screenX + world.getScrollX();
		if (screenY >= 0
				&& screenY + sheet.getRegionHeight(0) <= world.getMaxHeight()) {
			// should be able to move this sprite
			int posY = screenY + velocityY;
			if (posY <= 0) {
				screenY = 0;
			} else if (posY >= world.getMaxHeight() - sheet.getRegionHeight(0)) {
				screenY = world.getMaxHeight() - sheet.getRegionHeight(0);
			} else {
				screenY += velocityY;
			}
		}
		// coast if the movement key is not held
		if (!horizontalHeld && velocityX < 0) {
			// change by +1 as we slow down
			++velocityX;
		}
		if (!horizontalHeld && velocityX > 0) {
			// change by -1 as we slow down
			--velocityX;
		}
		if (!verticalHeld && velocityY < 0) {
			// change by +1 as we slow down
			++velocityY;
		}
		if (!verticalHeld && velocityY > 0) {
			// change by -1 as we slow down
			--velocityY;
		}

	}

	/**
	 * Process a key event for this sprite (as the player is controlling it).
	 */
	@Override
	public void onKey(char key) {
		if (state == 1 || state == 2
				|| state == 4) {
			if (KeyBuffer.getInstance().getKeyCode() == 0) {	// key is being pressed
				// left
				if (key == '\u0003' || key == '4') {
					velocityX = -6;	// move at -6 velocity
					horizontalHeld = true;
					fireSide = -1;	// shots fire to the left
					setState(2);
				}
				// right
				else if (key == '\u0004' || key == '6') {
					velocityX = 6;	// 6 velocity
					horizontalHeld = true;
					fireSide = 1;	// shots fire to the right
					setState(2);
				}
				// up
				if (key == '\u0005' || key == '2') {
					velocityY = -6;
					verticalHeld = true;
					setState(2);
				}
				// down
				else if (key == '\u0006' || key == '8') {
					velocityY = 6;
					verticalHeld = true;
					setState(2);
				}
				// check for sending out a laser shot
				if ((key == '5' || key == '\u0002') && fireSide != 0) {
					// only fire if we were already facing one way or the other
					// when we started to fire
					firing = true;
					world.firePlayerShot(fireSide);
				}
				if (key == '1') {
					// open the beam under the ship
					setState(6);
					world.canvas.sound.play(MenuCanvas.beamSound);
				}
			} else {	// key was released
				// get motion to begin a slow-down
				// left or right
				if (key == '\u0003' || key == '\u0004'
						|| key == '4' || key == '6') {
					horizontalHeld = false;
				}
				// up or down
				if (key == '\u0005' || key == '\u0006'
						|| key == '2' || key == '8') {
					verticalHeld = false;
				}
				if (!horizontalHeld && !verticalHeld) {
					// go back to idle
					setState(1);
				}
				if (key == '5' || key == '\u0002') {
					firing = false;
				}
			}
		} else if (state == 6) {
			if (KeyBuffer.getInstance().getKeyCode() == 0 && key == '1') {
				setState(1);	// close the beam
			}
		}
	}
}
