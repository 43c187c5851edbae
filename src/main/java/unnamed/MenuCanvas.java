package unnamed;

import com.oblanex.game.MainMIDlet;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas {
        private static MenuCanvas instance;
	private final MainMIDlet midlet;
        private GameEngine	subScreen = null;
	public SoundPlayer sound = null;
	//RESOURCES
	private final ResourceLoader resources;
	private SpriteSheet shipSprite = null;
	private SpriteSheet logoSprite = null;
	public SpriteSheet menuSprites = null;
	private Image background = null;

	public BitmapFont menuFont = null;
	public BitmapFont bigFont = null;
	public String[] texts = null;

	//Languages
	public final int langEnglish = 0;
	public final int langSpanish = 1;
	public int language = langEnglish;

	private boolean running;

	private long frameStart;
	private long stateTime;
	private long lastFrameTime = 0;

	private static int frameDelay = 40;
	private static int maxFrameTime = 3000 / 10;

	//STATES
	public boolean ready = false;

	public static boolean soundOn = false;
	public byte previousState;
	public byte state;
	public byte nextState;
	public byte phase;

	public static int musicId = -1;
	public static int beamSound = -1;
	public static int explosionSound = -1;
	public static int shotSound = -1;
	public static int completedMusic = -1;
	public static int loseMusic = -1;
	public static int victoryMusic = -1;
	public static int selectSound = -1;
	public static int levelMusic = -1;
	public static int soundSlot8 = -1;
	public static int soundSlot9 = -1;
	public static int soundSlot10 = -1;
	public static int soundSlot11 = -1;
	public static int soundSlot12 = -1;
	public static int soundSlot13 = -1;

	String topMessage;
	String bottomMessage;

	int menuIndex;
	private int shipX;
	private int shipY;
	 

	private int optionIndex = 0;

	int aboutScroll = 0;
	int helpScroll = 0;

	//CONSTRUCTOR
	public MenuCanvas(MainMIDlet midlet) {
		super();
		setFullScreenMode(true);
		instance = this;
		this.midlet = midlet;

		state = -1;
		previousState = -1;
		nextState = -1;

		resources = ResourceLoader.getInstance();
		menuFont = new BitmapFont(resources.openStream("font_menu.ssf"), new int[][]{{16758016}, {16734014}, {6655231}});
		bigFont = new BitmapFont(resources.openStream("font_big.ssf"), null);
		menuSprites = new SpriteSheet(resources.openStream("menu_sprites.lqa"));
		loadTexts();

		// inicializar el sistema de sonido
		sound = new SoundPlayer();
		musicId = sound.loadFile("main_theme.mid");
		System.out.println(SoundPlayer.status);
		selectSound = sound.loadFile("option_selection.wav");
		System.out.println(SoundPlayer.status);
	}

	//load texts
	public void loadTexts() {
		texts = null;
		System.gc();
		if (language == langEnglish) {
			texts = PngUtil.readLines(ResourceLoader.getInstance().openStream("texts_en.txt"), 53);
			for (int i = 0; i < 53; i++) {
				try {
					texts[i] = new String(texts[i].getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
		} else if (language == langSpanish) {
			texts = PngUtil.readLines(ResourceLoader.getInstance().openStream("texts_es.txt"), 53);
			for (int i = 0; i < 53; i++) {
				try {
					texts[i] = new String(texts[i].getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
	}

	public static MenuCanvas getInstance() {
		return instance;
	}

	public void runLoop() {
		running = true;
		while (running) {
			frameStart = System.currentTimeMillis();
			updateState();
			this.repaint();
			this.serviceRepaints();
			long frameTime = (System.currentTimeMillis() - lastFrameTime);
			stateTime += Math.max(frameTime - frameStart, frameDelay);
			if ((frameTime - frameStart) < frameDelay) {
				pause((int) (frameDelay - (frameTime - frameStart)));
			} else {
				pause(1);
			}
		}
		instance = null;
	}

	public void requestState(byte newState) {
		nextState = newState;
	}

	public void pause(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

	private void updateState() {
		switch (state) {
			case -1:
				requestState((byte) 2);
				break;
			case 0:
				updateLanguageMenu();
				break;
			case 1:
				updateEmpty();
				break;
			case 2:
				updateLogoScene();
				break;

			case 3:
				updateSoundChoice();
				break;
			case 4:
				updateSplash();
				break;
			case 5:
				updateOptions();
				break;
			case 6:
				updateSubScreen();
				break;

			//case 7 no hay
			case 8:
				updateAbout();
				break;
			case 9:
				updateHelp();
				break;
			case 10:
				updateExit();
				break;


		}
		advancePhase();
	}

	private void advancePhase() {
		switch (phase) {
			case 0:
				phase = 1;
				break;
			case 1:
				// A requested state first runs the END of the state it leaves.
				if (nextState != -1) {
					phase = 2;
				}
				break;
			case 2:
				if (nextState != -1) {
					previousState = state;
					state = nextState;
					nextState = -1;
					stateTime = 0;
					phase = 0;
				} else {
					phase = 0;
				}
				break;
		}
	}

	public void setMessages(String top, String bottom) {
		topMessage = top;
		bottomMessage = bottom;
	}

	public void setMessagesByIndex(int top, int bottom) {
		setMessages(top == -1 ? "" : texts[top], bottom == -1 ? "" : texts[bottom]);
	}

	public void clearMessages() {
		setMessages("", "");
	}

	public void drawMessages(Graphics g) {
		if (topMessage != null && !topMessage.equals("")) {
			bigFont.drawText(g, topMessage.toCharArray(), 3, getHeight() - 3, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (bottomMessage != null && !bottomMessage.equals("")) {
			bigFont.drawText(g, bottomMessage.toCharArray(), getWidth() - 3, getHeight() - 3, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	protected void paint(Graphics g) {
		if (phase != 1) {
			return;
		}
		switch (state) {
			case 0:
				drawLanguageMenu(g);
				break;
			case 1:
				drawEmpty(g);
				break;
			case 2:
				drawLogoScene(g);
				break;

			case 3:
				drawSoundChoice(g);
				break;
			case 4:
				drawSplash(g);
				break;
			case 5:
				drawOptions(g);
				break;
			case 6:
				drawSubScreen(g);
				break;

			//case 7 no hay
			case 8:
				drawAbout(g);
				break;
			case 9:
				drawHelp(g);
				break;
			case 10:
				drawExit(g);
				break;

		}
		drawMessages(g);
	}

	//UPDATE

	public void updateLanguageMenu() {
		if (phase == 0) {//INIT
			setMessagesByIndex(-1, 50);
		} else if (phase == 1) {//RUN
			if (KeyBuffer.getInstance().hasNext()) {
				char key = KeyBuffer.getInstance().next();
				if (KeyBuffer.getInstance().getKeyCode() == 0) {
					if (key == '\u0007') {
					} else if (key == '\u0005') {
						if (menuIndex > 0) {
							menuIndex--;
						}
					} else if (key == '\u0006') {
						if (menuIndex < 1) {
							menuIndex++;
						}
					} else if (key == '\u0002' || key == Canvas.KEY_NUM5 || key == '\u0001') {
						if (menuIndex == 0) {
							language = langEnglish;
						} else if (menuIndex == 1) {
							language = langSpanish;
						}
						loadTexts();
						requestState((byte) 3);
					}
				}
			}
		} else if (phase == 2) {//END


		}
	}

	public void updateEmpty() {
		if (phase == 0) {//INIT




		} else if (phase == 1) {//RUN



		} else if (phase == 2) {//END



		}
	}

	public void updateOptions() {
		if (phase == 0) {//INIT
			background = ResourceLoader.loadNamedImage("menu_bg_" + (language == langEnglish ? "en" : "es") + ".png");
			setMessagesByIndex(-1, 50);


		} else if (phase == 1) {//RUN
			if (KeyBuffer.getInstance().hasNext()) {
				char key = KeyBuffer.getInstance().next();
				if (KeyBuffer.getInstance().getKeyCode() == 0) {
					if (key == '\u0005') {
						if (optionIndex > 0) {
							optionIndex--;
						}
					} else if (key == '\u0006') {
						if (optionIndex < 4) {
							optionIndex++;
						}
					} else if (key == '\u0002' || key == '\u0001' || key == Canvas.KEY_NUM5) {
						if (sound != null) {
							sound.play(selectSound);
						}
						switch (optionIndex) {
							case 0: //PLAY GAME
								requestState((byte) 6);
								break;
							case 1: //SOUND On/Off
								soundOn = !soundOn;
								if (soundOn) {
									sound.play(musicId);
								} else {
									sound.stopAll();
								}
								break;
							case 2://ABOUT
								requestState((byte) 8);
								break;
							case 3: //HELP
								requestState((byte) 9);
								break;
							case 4://EXIT
								requestState((byte) 10);
								break;
						}
					}
				}
			}
		} else if (phase == 2) {//END


		}
	}

	public void updateAbout() {
		if (phase == 0) {//INIT
			aboutScroll = 0;
			setMessagesByIndex(15, -1);


		} else if (phase == 1) {//RUN
			if (KeyBuffer.getInstance().hasNext()) {
				char key = KeyBuffer.getInstance().next();
				if (KeyBuffer.getInstance().getKeyCode() == 0) {
					if (key != '\u0007' && key != '\0') {
						if (key == '\u0005' || key == Canvas.KEY_NUM2) {
							if (aboutScroll > 0) {
								aboutScroll--;
							}
						} else if (key == '\u0006' || key == Canvas.KEY_NUM8) {
							aboutScroll++;
						}
					} else {
						requestState(previousState);
					}
				}
			}
		} else if (phase == 2) {//END



		}
	}

	public void updateHelp() {
		if (phase == 0) {//INIT
			helpScroll = 0;
			setMessagesByIndex(15, -1);


		} else if (phase == 1) {//RUN
			if (KeyBuffer.getInstance().hasNext()) {
				char key = KeyBuffer.getInstance().next();
				if (KeyBuffer.getInstance().getKeyCode() == 0) {
					if (key != '\u0007' && key != '\0') {
						if (key == '\u0005' || key == Canvas.KEY_NUM2) {
							if (helpScroll > 0) {
								helpScroll--;
							}
						} else if (key == '\u0006' || key == Canvas.KEY_NUM8) {
							helpScroll++;
						}
					} else {
						requestState(previousState);
					}
				}
			}
		} else if (phase == 2) {//END


		}
	}


	//DRAW

	public void fillScreen(Graphics g, int color) {
		int prevColor = g.getColor();
		g.setColor(color);
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.setClip(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(prevColor);
		g.setClip(cx, cy, cw, ch);
	}

	public void drawLogoScene(Graphics g) {
		fillScreen(g, 0);
		logoSprite.drawAnimated(g, 0, stateTime, (getWidth() >> 1) - (logoSprite.getWidth(0) >> 1), (getHeight() >> 1) - (logoSprite.getHeight(0) >> 1), false, 0);
		shipSprite.drawAnimated(g, 0, stateTime, shipX, shipY, true, 0);
	}

	public void drawLanguageMenu(Graphics g) {
		fillScreen(g, 0);
		for (int i = 0; i < 2; i++) {
			if (menuIndex == i) {
				menuFont.setPage(1);
			} else {
				menuFont.setPage(0);
			}
			menuFont.drawText(g, texts[i].toCharArray(), getWidth() >> 1, 200 + i * 30, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void drawEmpty(Graphics g) {
	}

	public void drawSplash(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		if (background != null) {
			g.drawImage(background, 0, 0, 0);
		}
		menuFont.setPage(2);
		menuFont.drawText(g, texts[5].toCharArray(), getWidth() >> 1, getHeight() * 3 / 4, Graphics.TOP | Graphics.HCENTER);
	}

	public void drawSoundChoice(Graphics g) {
		fillScreen(g, 0);
		menuFont.setPage(0);
		menuFont.drawWrapped(g, texts[2].toCharArray(), 0, 0, getWidth(), getHeight(), Graphics.VCENTER | Graphics.HCENTER);
	}

	public void drawOptions(Graphics g) {
		int top = 100;
		g.setClip(0, 0, getWidth(), getHeight());
		if (background != null) {
			g.drawImage(background, 0, 0, 0);
		}
		for (int i = 0; i < 5; i++) {
			if (optionIndex == i) {
				menuFont.setPage(1);
			} else {
				menuFont.setPage(0);
			}
			String command = PngUtil.replaceAll(texts[8 + i], "$SNDSTATE$", soundOn ? texts[22] : texts[23]);
			menuFont.drawText(g, command.toCharArray(), 100, top + i * 17, 0);
		}
		menuSprites.drawRegion(g, 0, 70, top + (optionIndex * 17) - 14, 0);
	}

	public void drawSubScreen(Graphics g) {
		if (subScreen != null) {
			subScreen.render(g);
		}
	}

	public void drawAbout(Graphics g) {
		g.drawImage(background, 0, 0, 0);
		aboutScroll = bigFont.drawScrollText(g, texts[44].toCharArray(), 30, 110, 190, 170, Graphics.VCENTER | Graphics.HCENTER, aboutScroll, 1, 16777215);
	}

	public void drawHelp(Graphics g) {
		g.drawImage(background, 0, 0, 0);
		helpScroll = bigFont.drawScrollText(g, texts[16].toCharArray(), 30, 110, 190, 170, Graphics.VCENTER | Graphics.HCENTER, helpScroll, 1, 16777215);
	}

	public void drawExit(Graphics g) {
		g.drawImage(background, 0, 0, 0);
		menuFont.drawWrapped(g, texts[52].toCharArray(), 0, 0, getWidth(), getHeight(), Graphics.VCENTER | Graphics.HCENTER);
	}

	protected void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		KeyBuffer.getInstance().pressKey(keyCode);
	}

	protected void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
		KeyBuffer.getInstance().releaseKey(keyCode);
	}

	//UPDATE stat

	public void updateLogoScene() {
		if (phase == 0)//INIT
		{
			if (shipSprite == null) {
				shipSprite = new SpriteSheet(resources.openStream("spaceship.lqa"));
			}
			if (logoSprite == null) {
				logoSprite = new SpriteSheet(resources.openStream("logo_inode.lqa"));
			}
			shipX = -shipSprite.getRegionWidth(0);
			shipY = getHeight() >> 1;
			clearMessages();
		} else if (phase == 1)//RUN
		{
			if (stateTime > logoSprite.getDuration(0)) {
				requestState((byte) 0);
			}
			shipX = (int) (-shipSprite.getRegionWidth(0) + ((getWidth() + shipSprite.getRegionWidth(0) * 2) * 1000) / logoSprite.getDuration(0) * stateTime / 1000);
			if (KeyBuffer.getInstance().hasNext()) {
				char key = KeyBuffer.getInstance().next();
				if (KeyBuffer.getInstance().getKeyCode() == 0) {
					if (key == '\u0007') {
					}
				}
			}
		} else if (phase == 2)//END
		{
			shipSprite = null;
			logoSprite = null;
			System.out.println("pasando por end");
		}
	}

	public void updateSplash() {
		if (phase == 0) {//INIT
			background = ResourceLoader.loadNamedImage("splash_" + (language == langEnglish ? "en" : "sp") + ".png");
			if (sound != null) {
				sound.play(musicId);
			}
			clearMessages();
		} else if (phase == 1) {//RUN
			if (KeyBuffer.getInstance().hasNext()) {
				KeyBuffer.getInstance().next();
				if (KeyBuffer.getInstance().getKeyCode() == 0) {
					requestState((byte) 5);
				}
			}
		}
	}

	public void updateSoundChoice() {
		if (phase == 0) {//INIT
			setMessagesByIndex(4, 3);
		} else if (phase == 1) {//RUN
			if (KeyBuffer.getInstance().hasNext()) {
				char key = KeyBuffer.getInstance().next();
				if (KeyBuffer.getInstance().getKeyCode() == 0) {
					if (key == '\0') {
						soundOn = false;
						requestState((byte) 4);
					} else if (key == '\u0001' || key == '\u0002') {
						soundOn = true;
						requestState((byte) 4);
					}
				}
			}
		} else if (phase == 2) {//END

		}
	}

	public void updateSubScreen() {
		if (phase == 0) {//INIT
			if (subScreen == null) {
				subScreen = new GameEngine(this);
			}
		} else if (phase == 1) {//RUN
			if (subScreen != null) {
				subScreen.update();
				switch (subScreen.getResult()) {
					case 2:
						requestState((byte) 5);
						break;
					case 3:
						midlet.notifyDestroyed();
						break;
				}
			}
		} else if (phase == 2) {//END
			if (subScreen != null) {
				subScreen.release();
			}
			subScreen = null;
			System.gc();
		}
	}

	public void updateExit() {
		if (phase == 0) {//INIT
			setMessagesByIndex(4, 3);
		} else if (phase == 1) {//RUN
			if (KeyBuffer.getInstance().hasNext()) {
				char key = KeyBuffer.getInstance().next();
				if (KeyBuffer.getInstance().getKeyCode() == 0) {
					if (key == '\u0007' || key == '\0') {
						requestState(previousState);
					} else if (key == '\u0002' || key == Canvas.KEY_NUM5 || key == '\u0001') {
						midlet.notifyDestroyed();
					}
				}
			}
		} else if (phase == 2) {//END


		}
	}
}
