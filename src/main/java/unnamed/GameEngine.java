package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameEngine {

    public static final byte STATE_COLONIZING = 0;
    public static final byte STATE_PLAYING = 1;
    public static final byte STATE_WORLD_MAP = 2;
    public static final byte STATE_NONE = 3;
    public static final byte STATE_WINNING = 4;
    public static final byte STATE_FINISHED = 5;
    public static final byte STATE_LOSING = 6;
    public static final byte STATE_GAME_WON = 7;
    public static final byte STATE_LOADING = -1;
    public static final byte PHASE_STARTING = 0;
    public static final byte PHASE_RUNNING = 1;
    public static final byte PHASE_FINISHING = 2;
    public MenuCanvas canvas;
    private ResourceLoader loader;
    private long stateTime;
    private long stateStart;
    private long pausedTime;
    private long pauseStart;
    private boolean paused;
    private int result = 0;
    private byte pendingState;
    private byte phase;
    private byte state;
    private byte previousState;
    Actor player;
    private Actor[] enemies;
    private Abductee[] abductees;
    public SpriteSheet fxSheet = null;
    public SpriteSheet hudIcons = null;
    Random random = new Random();
    Image menuBg = null;
    Image gameCompletedImage = null;
    SpriteSheet gameOverSheet = null;
    SpriteSheet successSheet = null;
    boolean[] levelUnlocked = null;
    public int abducted = 0;
    int scrollX = 0;
    SpriteSheet levelSheet = null;
    SpriteSheet menuSheet = null;
    int levelLimit = -1;
    int currentLevel = 0;
    int[][] cloudPos = null;
    byte selectedItem = 0;
    boolean levelComplete;
    int tickCounter = 0;
    int enemySlot = 0;
    long lastSpawnTime = -1;
    Image worldMap = null;
    SpriteSheet mapButtons = null;
    Projectile[] playerShots = null;
    Projectile[] enemyShots = null;
    int shotCounter = 0;
    int playerShotIndex = 0;
    int bulletCount = 0;
    int enemyShotIndex = 0;

    public int randomInt(int maxValue) {
        if (random != null) {
            return Math.abs(random.nextInt() % maxValue);
        } else {
            return 0;
        }
    }

    public int getCurrentLevel() {
        return this.currentLevel;
    }

    public int getPlayerY() {
        return player.screenY;
    }

    public int getPlayerX() {
        return player.screenX;
    }

    public GameEngine(MenuCanvas canvas) {
        this.canvas = canvas;
        this.loader = ResourceLoader.getInstance();
        this.player = new Spaceship(this);
        this.state = STATE_WORLD_MAP;
        this.phase = PHASE_STARTING;
        this.paused = false;
        this.pausedTime = 0;
        this.result = 0;
        fxSheet = new SpriteSheet(this.loader.openStream("fx.lqa"));
        hudIcons = new SpriteSheet(this.loader.openStream("hud_icons.lqa"));
        this.gameOverSheet = new SpriteSheet(this.loader.openStream("gameover.lqa"));
        this.successSheet = new SpriteSheet(this.loader.openStream("success.lqa"));
        this.menuBg = ResourceLoader.loadNamedImage("menu_bg_" + (canvas.language == canvas.langEnglish ? "en" : "es") + ".png");
        this.gameCompletedImage = ResourceLoader.loadNamedImage("game_completed_" + (canvas.language == canvas.langEnglish ? "en" : "es") + ".png");
        this.enemies = new Actor[15];
        random.setSeed(System.currentTimeMillis());
        this.levelUnlocked = new boolean[10];
        for (int i = 0; i < 10; i++) {
            levelUnlocked[i] = false;
        }
        if (MenuCanvas.beamSound == -1) {
            MenuCanvas.beamSound = canvas.sound.loadFile("abduction_ray.wav");
        }
        if (MenuCanvas.shotSound == -1) {
            MenuCanvas.shotSound = canvas.sound.loadFile("shoot_fx.wav");
        }
        if (MenuCanvas.explosionSound == -1) {
            MenuCanvas.explosionSound = canvas.sound.loadFile("Explosion_01.wav");
        }
    }

    public int getScreenWidth() {
        return this.canvas.getWidth();
    }

    public int getScreenHeight() {
        return this.canvas.getHeight();
    }

    public void release() {
        this.canvas = null;
        this.loader = null;
        this.player = null;
        fxSheet = null;
        hudIcons = null;
        random = null;
    }

    public void requestState(byte nextState) {
        pendingState = nextState;
        phase = PHASE_FINISHING;
    }

    public void pauseGame() {
        paused = true;
        pauseStart = System.currentTimeMillis();
        canvas.setMessagesByIndex(15, 50);
    }

    public int getResult() {
        return paused ? 1 : result != 1 ? result : 0;
    }

    private void updatePhase() {
        switch (phase) {
            case PHASE_STARTING:
                phase = PHASE_RUNNING;
                this.stateStart = System.currentTimeMillis();
                break;
            case PHASE_RUNNING:
                long now = System.currentTimeMillis();
                if (paused) {
                    pausedTime = now - pauseStart;
                } else {
                    // The pause has ended: its length stays out of the state clock.
                    this.stateStart += pausedTime;
                    pausedTime = 0;
                }
                this.stateTime = (now - this.stateStart) - pausedTime;
                break;
            case PHASE_FINISHING:
                if (pendingState != STATE_LOADING) {
                    this.previousState = this.state;
                    this.state = pendingState;
                    this.pendingState = STATE_LOADING;
                    this.stateTime = 0;
                } else {
                    this.phase = PHASE_STARTING;
                }
                break;
        }
    }

    public void render(Graphics g) {
        if (paused) {
            canvas.fillScreen(g, 0);

            int selected;
            String item;
            for (int i = 0; i < 4; ++i) {
                if (i == this.selectedItem) {
                    selected = 3;
                } else {
                    selected = 0;
                }
                canvas.menuFont.setPage(selected);
                item = PngUtil.replaceAll(canvas.texts[18 + i],
                        "$SNDSTATE$", MenuCanvas.soundOn ? canvas.texts[22] : canvas.texts[23]);
                canvas.menuFont.drawText(g, item.toCharArray(), canvas.getWidth() >> 1, 100 + i * 20, Graphics.HCENTER);
            }
        } else {
            switch (this.state) {
                case STATE_COLONIZING:
                case STATE_PLAYING:
                    canvas.fillScreen(g, 0);
                    g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawLevelBackground(g);
                    drawShots(g);
                    drawAbductees(g);
                    if (this.state == STATE_PLAYING) {
                        player.draw(g, scrollX);
                    }
                    drawHud(g);
                    break;
                case STATE_WORLD_MAP:
                    int panelY = 367;

                    int y;
                    for (y = panelY; y < getScreenHeight();
                        y += canvas.menuSprites.getRegionHeight(6)) {
                        canvas.menuSprites.drawFrameAt(g, 0, 6, getScreenWidth(), y, 0);
                    }
                    g.setClip(0, 0, getScreenWidth(), getScreenHeight());

                    if (worldMap != null) {
                        g.drawImage(worldMap, 0, 0, 0);
                    }

                    if (mapButtons != null) {
                        if (currentLevel == 0) {
                            mapButtons.drawRegion(
                                    g,
                                    1,
                                    StageData.levelPositions[0][0],
                                    StageData.levelPositions[0][1],
                                    0);
                        } else {
                            mapButtons.drawRegion(
                                    g,
                                    0,
                                    StageData.levelPositions[0][0],
                                    StageData.levelPositions[0][1],
                                    0);
                        }

                        for (int i = 1; i < 10; i++) {
                            if (levelUnlocked[i - 1]) {
                                if (currentLevel == i) {
                                    mapButtons.drawRegion(g,
                                            1,
                                            StageData.levelPositions[i][0],
                                            StageData.levelPositions[i][1],
                                            0);
                                } else {
                                    mapButtons.drawRegion(g,
                                            0,
                                            StageData.levelPositions[i][0],
                                            StageData.levelPositions[i][1],
                                            0);
                                }
                            }
                        }
                    }

                    canvas.bigFont.drawText(g,
                            canvas.texts[24 + currentLevel].toCharArray(),
                            canvas.getWidth() >> 1,
                            panelY + 10,
                            Graphics.HCENTER);
                    canvas.bigFont.drawWrapped(g,
                            canvas.texts[34 + currentLevel].toCharArray(),
                            30, panelY + 30,
                            getScreenWidth() - 30, getScreenHeight() - 30,
                            0);
                    break;
                case STATE_NONE:
                    canvas.fillScreen(g, 0);
                    break;
                case STATE_WINNING:
                    canvas.fillScreen(g, 0);
                    g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());

                    drawLevelBackground(g);
                    drawSuccess(g);
                    break;
                case STATE_FINISHED:
                    g.drawImage(this.menuBg, 0, 0, 0);
                    String msg = canvas.texts[46] + "  " + ((Spaceship) player).lives;
                    int textX = 60;
                    int textY = 100;
                    canvas.menuFont.drawText(g, msg.toCharArray(), textX, textY, 0);
                    msg = canvas.texts[47] + "  " + abducted;
                    canvas.menuFont.drawText(g, msg.toCharArray(), textX, textY + 20, 0);
                    break;
                case STATE_LOSING:
                    canvas.fillScreen(g, 0);
                    g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawLevelBackground(g);
                    drawGameOver(g);
                    break;
                case STATE_GAME_WON:
                    g.drawImage(this.gameCompletedImage, 0, 0, 0);
                    break;
            }
        }
    }

    void drawSuccess(Graphics g) {
        int frame = canvas.language == canvas.langEnglish ? 0 : 1;
        int w = successSheet.getWidth(frame);
        int h = successSheet.getHeight(frame);
        successSheet.drawFrame(g, frame, (getScreenWidth() - w) >> 1,
                (getScreenHeight() - h) >> 1, 0);
    }

    void drawGameOver(Graphics g) {
        int frame = canvas.language == canvas.langEnglish ? 0 : 1;
        int w = gameOverSheet.getRegionWidth(frame);
        int h = gameOverSheet.getRegionHeight(frame);
        gameOverSheet.drawRegion(g, frame,
                (getScreenWidth() - w) >> 1,
                (getScreenHeight() - h) >> 1,
                0);
    }

    public void drawHud(Graphics g) {
        this.hudIcons.drawRegion(g, 19, getScreenWidth() - 5, 20, 2);
        this.hudIcons.drawRegion(g, canvas.language == canvas.langEnglish ? 7 : 23,
                getScreenWidth() - 54, 5, 0);
        this.hudIcons.drawRegion(g, 1, 5, getScreenHeight() - 37, 0);
        this.hudIcons.drawRegion(g, canvas.language == canvas.langEnglish ? 2 : 21,
                25, getScreenHeight() - 37, 0);
        for (int i = 0; i < abducted; ++i) {
            this.hudIcons.drawRegion(g, 5, 25 + (i * 10),
                    getScreenHeight() - 20, 0);
        }
        if (player != null && (((Spaceship) player).lives > 0)) {
            hudIcons.drawRegion(g, 13 + (((Spaceship) player).lives - 1),
                    getScreenWidth() - 5, 20, 2);
        }
    }

    public void onAbduction() {
        ++abducted;
        if (abducted >= this.abductees.length) {
            requestState(STATE_WINNING);
        }
    }

    public void drawLevelBackground(Graphics g) {
        if (levelSheet == null) {
            return;
        }
        switch (currentLevel) {
            case 0:
                drawScene0(g);
                break;
            case 1:
                drawScene1(g);
                break;
            case 2:
                drawScene2(g);
                break;
            case 3:
                drawScene3(g);
                break;
            case 4:
                drawScene4(g);
                break;
            case 5:
                drawScene5(g);
                break;
            case 6:
                drawScene6(g);
                break;
            case 7:
                drawScene7(g);
                break;
            case 8:
                drawScene8(g);
                break;
            case 9:
                drawScene9(g);
                break;
        }
        drawEnemies(g);
    }

    public void drawEnemies(Graphics g) {
        for (int i = 0; i < this.enemies.length; ++i) {
            if (enemies[i] != null) {
                enemies[i].draw(g, scrollX);
            }
        }
    }

    public void scrollBy(int x) {
        scrollX = scrollX - x;
        if (scrollX > 0) {
            scrollX = 0;
        }
        if (scrollX < -5400) {
            scrollX = -5400;
        }

    }

    public int getScrollX() {
        return this.scrollX;
    }

    public int computeLevelHeight() {
        int h = -1;
        switch (currentLevel) {
            case 0:
                h += 20;
                h += 60;
                h += levelSheet.getHeight(1);
                h += levelSheet.getRegionHeight(11);
                h += levelSheet.getRegionHeight(12);
                h += levelSheet.getRegionHeight(4);
                h += levelSheet.getRegionHeight(10);
                break;
            case 1:
                h += 60;
                h += (levelSheet.getRegionHeight(3) - 45);
                h += (levelSheet.getRegionHeight(4) - 15);
                h += (levelSheet.getHeight(1) - 33);
                h += (levelSheet.getRegionHeight(5) - 66);
                h += levelSheet.getRegionHeight(2);
                break;
            case 2:
                h += levelSheet.getRegionHeight(2);
                h -= 52;
                h += levelSheet.getHeight(0);
                h -= 35;
                h += levelSheet.getRegionHeight(6);
                h -= 69;
                h += levelSheet.getRegionHeight(8);
                h += (levelSheet.getRegionHeight(5) >> 1);
                break;
            case 3:
                h += levelSheet.getRegionHeight(1);
                h += levelSheet.getRegionHeight(7);
                h += levelSheet.getRegionHeight(6);
                h += levelSheet.getRegionHeight(8);
                h += levelSheet.getRegionHeight(3);
                h -= 90;
                break;
            case 4:
                h += 80;
                h += (levelSheet.getRegionHeight(5) - 20);
                h += levelSheet.getRegionHeight(6);
                h += levelSheet.getRegionHeight(2);
                break;
            case 5:
                h += 80;
                h += levelSheet.getRegionHeight(6);
                h += levelSheet.getRegionHeight(5);
                h += levelSheet.getRegionHeight(3);
                break;
            case 6:
                h += levelSheet.getRegionHeight(0);
                h -= 48;
                h += levelSheet.getRegionHeight(5);
                h += levelSheet.getRegionHeight(6);
                h -= 15;
                h += levelSheet.getRegionHeight(1);
                break;
            case 7:
                h += levelSheet.getRegionHeight(7);
                h -= 50;
                h -= 11;
                h += levelSheet.getRegionHeight(9);
                h -= 11;
                h += levelSheet.getRegionHeight(0);
                h -= 176;
                h += levelSheet.getHeight(1);
                h += levelSheet.getRegionHeight(13);
                h += levelSheet.getRegionHeight(18);
                break;
            case 8:
                h += levelSheet.getRegionHeight(7);
                h -= 36;
                h += levelSheet.getHeight(0);
                h += 20;
                h += levelSheet.getHeight(1);
                h += (levelSheet.getRegionHeight(5) >> 1);
                break;
            case 9:
                h += 60;
                h += levelSheet.getHeight(0);
                h += levelSheet.getRegionHeight(9);
                h += (levelSheet.getRegionHeight(6) >> 1);
                break;
        }
        return h > getScreenHeight() || h <= 0 ? getScreenHeight() : h;
    }

    private void drawScene0(Graphics g) {
        int sy = 0;
        int h = levelSheet.getHeight(0);
        while (sy < 300) {
            levelSheet.drawFrame(g, 0, 0, sy, 0);
            sy += h;
        }
        sy = 0;
        int baseY = 20;
        levelSheet.drawFrameAt(g, 0, 5, canvas.getWidth(), baseY, 0);
        levelSheet.drawTiled(g, 1, 1, canvas.getWidth(), scrollX >> 4, baseY + 60, 0);
        baseY += 60;
        h = levelSheet.getHeight(1);
        sy += h;
        levelSheet.drawTiled(g, 0, 11, canvas.getWidth(), scrollX >> 3, baseY + h, 0);
        h = levelSheet.getRegionHeight(11);
        sy += h;
        levelSheet.drawTiled(g, 0, 12, canvas.getWidth(), scrollX >> 2, baseY + sy, 0);
        h = levelSheet.getRegionHeight(12);
        sy += h;
        levelSheet.drawTiled(g, 0, 4, canvas.getWidth(), scrollX >> 1, baseY + sy, 0);
        h = levelSheet.getRegionHeight(4);
        sy += h;
        levelSheet.drawTiled(g, 0, 10, canvas.getWidth(), scrollX, baseY + sy - 10, 0);
        h = levelSheet.getRegionHeight(10);
        sy += h;
        g.setColor(0xB7D54F);
        g.setClip(0, baseY + sy - 10, canvas.getWidth(), canvas.getHeight());
        g.fillRect(0, baseY + sy - 10, canvas.getWidth(), canvas.getHeight());
    }

    private void drawScene1(Graphics g) {
        int sy = 0;
        int h = levelSheet.getHeight(0);
        while (sy < 300) {
            levelSheet.drawFrame(g, 0, 0, sy, 0);
            sy += h;
        }
        sy = 60;
        levelSheet.drawFrameAt(g, 0, 3, canvas.getWidth(), sy, 0);
        sy += levelSheet.getRegionHeight(3) - 45;
        levelSheet.drawTiled(g, 0, 4, canvas.getWidth(), scrollX >> 4, sy, 0);
        sy += levelSheet.getRegionHeight(4) - 15;
        levelSheet.drawTiled(g, 1, 1, canvas.getWidth(), scrollX >> 3, sy, 0);
        sy += levelSheet.getHeight(1) - 33;
        levelSheet.drawTiled(g, 0, 5, canvas.getWidth(), scrollX >> 2, sy, 0);
        sy += levelSheet.getRegionHeight(5) - 66;
        levelSheet.drawTiled(g, 0, 2, canvas.getWidth(), scrollX >> 1, sy, 0);
        sy += levelSheet.getRegionHeight(2);
        levelSheet.drawTiled(g, 0, 7, canvas.getWidth(), scrollX, sy, 0);
    }

    private void drawScene2(Graphics g) {
        int h = levelSheet.getRegionHeight(2);
        levelSheet.drawFrameAt(g, 0, 2, canvas.getWidth(), 0, 0);
        levelSheet.drawFrameAt(g, 0, 4, canvas.getWidth(), 0, 0);
        h -= 52;
        levelSheet.drawTiled(g, 1, 0, canvas.getWidth(), scrollX >> 4, h, 0);
        h += levelSheet.getHeight(0) - 35;
        levelSheet.drawTiled(g, 0, 6, canvas.getWidth(), scrollX >> 2, h, 0);
        h += levelSheet.getRegionHeight(6) - 69;
        levelSheet.drawTiled(g, 0, 8, canvas.getWidth(), scrollX >> 1, h, 0);
        h += levelSheet.getRegionHeight(8) - 21;
        levelSheet.drawTiled(g, 0, 5, canvas.getWidth(), scrollX, h, 0);
        h += levelSheet.getRegionHeight(5);
        levelSheet.drawTiled(g, 0, 3, canvas.getWidth(), scrollX, h, 0);
    }

    private void drawScene3(Graphics g) {
        int h = levelSheet.getRegionHeight(1);
        levelSheet.drawFrameAt(g, 0, 1, canvas.getWidth(), 0, 0);
        levelSheet.drawTiled(g, 0, 7, canvas.getWidth(), scrollX >> 4, h, 0);
        levelSheet.drawFrameAt(g, 0, 2, canvas.getWidth(), 0, 0);
        h += levelSheet.getRegionHeight(7);
        levelSheet.drawTiled(g, 0, 6, canvas.getWidth(), scrollX >> 3, h, 0);
        h += levelSheet.getRegionHeight(6);
        levelSheet.drawTiled(g, 0, 8, canvas.getWidth(), scrollX >> 2, h, 0);
        h += levelSheet.getRegionHeight(8);
        h -= 15;
        levelSheet.drawTiled(g, 0, 3, canvas.getWidth(), scrollX, h - 90, 0);
        h = h + levelSheet.getRegionHeight(3) - 7;
        levelSheet.drawTiled(g, 0, 4, canvas.getWidth(), scrollX, h - 90, 0);
    }

    private void drawScene4(Graphics g) {
        levelSheet.drawFrameAt(g, 0, 0, canvas.getWidth(), 0, 0);
        levelSheet.drawFrameAt(g, 0, 1, canvas.getWidth(), 0, 0);
        int h = 80;
        levelSheet.drawTiled(g, 0, 5, canvas.getWidth(), scrollX >> 4, h, 0);
        h += levelSheet.getRegionHeight(5) - 20;
        levelSheet.drawTiled(g, 0, 6, canvas.getWidth(), scrollX >> 2, h, 0);
        h += levelSheet.getRegionHeight(6);
        levelSheet.drawTiled(g, 0, 2, canvas.getWidth(), scrollX, h, 0);
        h += levelSheet.getRegionHeight(2);
        levelSheet.drawTiled(g, 0, 4, canvas.getWidth(), scrollX, h, 0);
    }

    private void drawScene5(Graphics g) {
        levelSheet.drawFrameAt(g, 0, 0, canvas.getWidth(), 0, 0);
        levelSheet.drawFrameAt(g, 0, 1, canvas.getWidth(), 0, 0);
        int h = 80;
        levelSheet.drawTiled(g, 0, 6, canvas.getWidth(), scrollX >> 4, h, 0);
        h += levelSheet.getRegionHeight(6);
        levelSheet.drawTiled(g, 0, 5, canvas.getWidth(), scrollX >> 1, h, 0);
        h += levelSheet.getRegionHeight(5);
        levelSheet.drawTiled(g, 0, 3, canvas.getWidth(), scrollX, h, 0);
        h += levelSheet.getRegionHeight(3);
        levelSheet.drawTiled(g, 0, 7, canvas.getWidth(), scrollX, h, 0);
    }

    private void drawScene6(Graphics g) {
        int h = levelSheet.getRegionHeight(0);
        levelSheet.drawFrameAt(g, 0, 0, canvas.getWidth(), 0, 0);
        h -= 48;
        levelSheet.drawTiled(g, 0, 5, canvas.getWidth(), scrollX >> 4, h, 0);
        h += levelSheet.getRegionHeight(5);
        levelSheet.drawTiled(g, 0, 6, canvas.getWidth(), scrollX >> 2, h, 0);
        h += levelSheet.getRegionHeight(6) - 15;
        levelSheet.drawTiled(g, 0, 1, canvas.getWidth(), scrollX, h, 0);
        h += levelSheet.getRegionHeight(1);
        levelSheet.drawTiled(g, 0, 4, canvas.getWidth(), scrollX, h, 0);
    }

    private void drawScene7(Graphics g) {
        canvas.fillScreen(g, 0);
        int h = levelSheet.getRegionHeight(7);
        levelSheet.drawFrameAt(g, 0, 7, canvas.getWidth(), 0, 0);
        h = h - 50 - 11;
        levelSheet.drawTiled(g, 0, 9, canvas.getWidth(), scrollX >> 4, h, 0);
        h += levelSheet.getRegionHeight(9) - 11;
        levelSheet.drawTiled(g, 0, 0, canvas.getWidth(), scrollX >> 3, h, 0);
        h += levelSheet.getRegionHeight(0) - 176;
        levelSheet.drawTiled(g, 1, 1, canvas.getWidth(), scrollX >> 2, h, 0);
        h += levelSheet.getHeight(1);
        levelSheet.drawTiled(g, 0, 13, canvas.getWidth(), scrollX, h, 0);
        h += levelSheet.getRegionHeight(13);
        levelSheet.drawTiled(g, 0, 18, canvas.getWidth(), scrollX, h - levelSheet.getRegionHeight(18), 0);
        levelSheet.drawTiled(g, 1, 0, canvas.getWidth(), scrollX, h - levelSheet.getHeight(0) + levelSheet.getRegionHeight(18), 0);
        levelSheet.drawTiled(g, 0, 10, canvas.getWidth(), scrollX, h + levelSheet.getRegionHeight(18), 0);
    }

    private void drawScene8(Graphics g) {
        int h = levelSheet.getRegionHeight(7);
        levelSheet.drawFrameAt(g, 0, 7, canvas.getWidth(), 0, 0);
        g.setClip(0, 0, getScreenWidth(), getScreenHeight());
        g.setColor(0xE6A46B);
        g.fillRect(0, h, getScreenWidth(), getScreenHeight());
        g.setClip(0, 0, getScreenWidth(), getScreenHeight());
        for (int i = 0; i < 25; ++i) {
            if (this.cloudPos == null) {
                this.cloudPos = new int[25][];
            }
            if (this.cloudPos[i] == null) {
                this.cloudPos[i] = new int[3];
                this.cloudPos[i][0] = randomInt(canvas.getWidth());
                this.cloudPos[i][1] = randomInt(h);
                this.cloudPos[i][2] = randomInt(3) + 9;
            }
            levelSheet.drawRegion(g, this.cloudPos[i][2], this.cloudPos[i][0], this.cloudPos[i][1], 0);
        }
        levelSheet.drawFrame(g, 2, canvas.getWidth() * 3 / 5, 0, 0);
        levelSheet.drawTiled(g, 1, 0, canvas.getWidth(), scrollX >> 4, h - 36, 0);
        int sy = h - 36 + levelSheet.getHeight(0);
        g.setColor(0xB17865);
        g.setClip(0, sy, getScreenWidth(), getScreenHeight());
        g.fillRect(0, sy, getScreenWidth(), getScreenHeight());
        int stripHeight = levelSheet.getHeight(1);
        g.setClip(0, 0, getScreenWidth(), getScreenHeight());
        levelSheet.drawTiled(g, 1, 1, canvas.getWidth(), scrollX >> 3, sy - stripHeight + 20, 0);
        sy += 20;
        g.setColor(0xA56767);
        g.setClip(0, sy, getScreenWidth(), getScreenHeight());
        g.fillRect(0, sy, getScreenWidth(), getScreenHeight());
        g.setClip(0, 0, getScreenWidth(), getScreenHeight());
        sy += stripHeight;
        levelSheet.drawTiled(g, 0, 6, canvas.getWidth(), scrollX, sy - levelSheet.getRegionHeight(6), 0);
        levelSheet.drawTiled(g, 0, 5, canvas.getWidth(), scrollX, sy, 0);
        sy += levelSheet.getRegionHeight(5);
        levelSheet.drawTiled(g, 0, 0, canvas.getWidth(), scrollX, sy, 0);
    }

    private void drawScene9(Graphics g) {
        canvas.fillScreen(g, 0xA7B4E5);
        int baseY = 60;
        levelSheet.drawFrame(g, 0, 0, baseY, 0);
        int sy = levelSheet.getHeight(0);
        levelSheet.drawTiled(g, 0, 7, canvas.getWidth(), scrollX, baseY + sy - levelSheet.getRegionHeight(7), 0);
        levelSheet.drawTiled(g, 0, 9, canvas.getWidth(), scrollX, baseY + sy, 0);
        sy += levelSheet.getRegionHeight(9);
        levelSheet.drawTiled(g, 0, 6, canvas.getWidth(), scrollX, baseY + sy, 0);
        sy += levelSheet.getRegionHeight(6);
        levelSheet.drawTiled(g, 0, 5, canvas.getWidth(), scrollX, baseY + sy, 0);
    }

    public void update() {
        if (paused) {
            // While paused only the pause menu reads keys; the world stands still.
            handleInput();
            updatePhase();
            return;
        }
        switch (this.state) {
            case STATE_COLONIZING:
                updateStartLevel();
                break;
            case STATE_PLAYING:
                updatePlaying();
                break;
            case STATE_WORLD_MAP:
                updateWorldMap();
                break;
            case STATE_NONE:
                updateIdle();
                break;
            case STATE_WINNING:
                updateVictory();
                break;
            case STATE_FINISHED:
                updateLevelComplete();
                break;
            case STATE_LOSING:
                updateDefeat();
                break;
            case STATE_GAME_WON:
                updateGameComplete();
                break;
        }
        updatePhase();
    }

    public void handleInput() {
        int keyCode = 0;
        char key = 0;

        if (KeyBuffer.getInstance().hasNext()) {
            key = KeyBuffer.getInstance().next();
            keyCode = KeyBuffer.getInstance().getKeyCode();

            if (keyCode == 0) {
                switch (key) {
                    case '\u0007':
                        paused = false;
                        canvas.setMessagesByIndex(17, -1);
                        break;
                    case '\u0005':
                        if (selectedItem > 0) {
                            --selectedItem;
                        }
                        break;
                    case '\u0006':
                        if (selectedItem < 3) {
                            ++selectedItem;
                        }
                        break;
                    case '\u0002':
                    case '5':
                        switch (selectedItem) {
                            case 0:
                                paused = false;
                                break;
                            case 1:
                                MenuCanvas.soundOn = !MenuCanvas.soundOn;
                                break;
                            case 2:
                                result = 2;
                                paused = false;
                                break;
                            case 3:
                                this.result = 3;
                                this.paused = false;
                                break;
                        }
                        canvas.setMessagesByIndex(51, -1);
                        break;
                }
            }
        }
    }

    public void updateStartLevel() {
        if (this.phase == PHASE_STARTING) {
            String file = "bckgrnd_" + StageData.levelNames[currentLevel] + ".lqa";
            this.levelSheet = new SpriteSheet(this.loader.openStream(file));
            this.abducted = 0;
            this.levelLimit = computeLevelHeight();
            this.loadAbductees();
            this.levelComplete = false;
            canvas.setMessagesByIndex(51, -1);

            if (MenuCanvas.levelMusic == -1) {
                switch (randomInt(3)) {
                    case 0:
                        MenuCanvas.levelMusic = canvas.sound.loadFile("BGM_01.mid");
                        break;
                    case 1:
                        MenuCanvas.levelMusic = canvas.sound.loadFile("BGM_02.mid");
                        break;
                    case 2:
                        MenuCanvas.levelMusic = canvas.sound.loadFile("BGM_03.mid");
                        break;
                }
            }
            canvas.sound.play(MenuCanvas.levelMusic);
        } else if (this.phase == PHASE_RUNNING) {
            this.requestState(STATE_PLAYING);
        } else if (this.phase == PHASE_FINISHING) {
        }
    }

    public int getMaxHeight() {
        int h = getScreenHeight();
        if (levelLimit != -1) {
            return levelLimit;
        } else {
            return h;
        }
    }

    public void loadAbductees() {
        int oy;
        if (this.abductees != null) {
            for (int i = 0; i < abductees.length; ++i) {
                this.abductees[i] = null;
            }
            this.abductees = null;
        }
        System.gc();
        int q = StageData.levelCounts[currentLevel];
        this.abductees = new Abductee[q];
        oy = computeLevelHeight();
        for (int i = 0; i < q; ++i) {
            this.abductees[i] = new Abductee(this, this.currentLevel);
            this.abductees[i].setPosition(randomInt(5400), oy);
        }
    }

    public void updateAbductees(long time) {
        if (this.abductees != null) {
            for (int i = 0; i < abductees.length; ++i) {
                if (!abductees[i].isCaptured()) {
                    if ((((Spaceship) player).isBeaming() == true) &&
                            (abductees[i].isBeaming() == false)) {
                        Spaceship p = ((Spaceship) player);
                        int beamX = p.screenX + Math.abs(scrollX) + p.beamOffsetX;
                        int beamY = p.screenY + p.beamOffsetY;
                        if (abductees[i].collidesWith(beamX, beamY, p.beamWidth, p.beamHeight)) {
                            abductees[i].startBeam();
                        }
                    } else if ((((Spaceship) player).isBeaming() == false) &&
                            (abductees[i].isBeaming() == true)) {
                        abductees[i].stopBeam();
                    }
                }
                abductees[i].update(time, scrollX);
            }
        }
    }

    public void drawAbductees(Graphics g) {
        if (this.abductees != null) {
            for (int i = 0; i < abductees.length; ++i) {
                abductees[i].draw(g, scrollX);
            }
        }
    }

    public void spawnEnemy() {
        enemySlot = 0;
        while (enemySlot < enemies.length && enemies[enemySlot] != null) {
            ++enemySlot;
        }
        enemySlot = enemySlot % enemies.length;
        if ((enemies[enemySlot] == null) || (enemies[enemySlot].isAlive() == false)) {
            int left_or_right = 0;
            int type = 0;
            int sx = -100;
            int sy = -100;
            type = Math.abs(random.nextInt() % 2);
            switch (type) {
                case 0:
                    left_or_right = Math.abs(random.nextInt() % 2);
                    enemies[enemySlot] = new FlyingEnemy(this, left_or_right);
                    sy = Math.abs(random.nextInt() % ((getScreenHeight() * 3) / 5));
                    break;
                case 1:
                    type = Math.abs(random.nextInt() % 4);
                    if (StageData.allVehicleTypes[currentLevel] == false) {
                        type = Math.abs(random.nextInt() % 2);
                    }
                    enemies[enemySlot] = new Vehicle(this, type);
                    sy = computeLevelHeight();
                    break;
            }
            left_or_right = Math.abs(random.nextInt() % 2);
            if (left_or_right == 0) {
                sx = -80;
                enemies[enemySlot].setSpeed(1);
            } else {
                sx = getScreenWidth() + 5400 + 80;
                enemies[enemySlot].setSpeed(-1);
            }
            enemies[enemySlot].setPosition(sx, sy);
            System.out.println("Created enemy " + left_or_right + " " + sx);
        }
        this.lastSpawnTime = System.currentTimeMillis();
    }

    public void updateEnemies(long time) {
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i] != null) {
                enemies[i].update(time, scrollX);
                if (Actor.overlaps(enemies[i], player) == true) {
                    ((Spaceship) player).loseLife();
                }
                if (enemies[i].isAlive() == false) {
                    enemies[i] = null;
                }
            }
        }
    }

    public void updatePlaying() {
        if (this.phase == PHASE_STARTING) {
            KeyBuffer.getInstance().reset();
            ((Spaceship) player).reset();
            canvas.setMessagesByIndex(51, -1);
        } else if (this.phase == PHASE_RUNNING) {
            if ((System.currentTimeMillis() - this.lastSpawnTime) > StageData.levelTimes[currentLevel]) {
                spawnEnemy();
            }
            if (KeyBuffer.getInstance().hasNext()) {
                char key = KeyBuffer.getInstance().next();
                player.onKey(key);
                if (KeyBuffer.getInstance().getKeyCode() == 0) {
                    if ((key == '\u0007') || (key == '\0')) {
                        this.pauseGame();
                    }
                }
            }
            player.update(this.stateTime, this.scrollX);
            updateAbductees(this.stateTime);
            updateShots(this.stateTime);
            updateEnemies(this.stateTime);
        } else if (this.phase == PHASE_FINISHING) {
        }
    }

    public void updateWorldMap() {
        if (this.phase == PHASE_STARTING) {
            this.worldMap = ResourceLoader.loadNamedImage("world_map.png");
            this.mapButtons = new SpriteSheet(ResourceLoader.getInstance().openStream("map_buttons.lqa"));
            canvas.setMessagesByIndex(15, 50);
            canvas.sound.stopAll();
        } else if (this.phase == PHASE_RUNNING) {
            if (KeyBuffer.getInstance().hasNext()) {
                char key = KeyBuffer.getInstance().next();
                int keyCode = KeyBuffer.getInstance().getKeyCode();

                if (keyCode == 0) {
                    switch (key) {
                        case '\u0004':
                        case '6':
                            if ((currentLevel < 10) && (currentLevel >= 0)) {
                                if (levelUnlocked[currentLevel]) {
                                    currentLevel++;
                                    if (currentLevel >= 10) {
                                        currentLevel = 9;
                                    }
                                }
                            }
                            break;
                        case '\u0003':
                        case '4':
                            if (currentLevel > 0) {
                                currentLevel--;
                            }
                            break;
                        case '\u0002':
                        case '5':
                        case '\u0001':
                            canvas.sound.play(MenuCanvas.selectSound);
                            scrollX = 0;
                            requestState(STATE_COLONIZING);
                            break;
                        case '\0':
                            result = 2;
                            break;
                    }
                }
            }
        } else if (this.phase == PHASE_FINISHING) {
            this.worldMap = null;
            this.mapButtons = null;
        }
    }

    public void updateIdle() {
        if (this.phase == PHASE_STARTING) {
        } else if (this.phase == PHASE_RUNNING) {
        } else if (this.phase == PHASE_FINISHING) {
        }
    }

    public void updateVictory() {
        if (this.phase == PHASE_STARTING) {
            canvas.setMessagesByIndex(-1, -1);
            canvas.sound.stopAll();
            if (MenuCanvas.victoryMusic == -1) {
                MenuCanvas.victoryMusic = canvas.sound.loadFile("victory_theme.mid");
            }
            canvas.sound.play(MenuCanvas.victoryMusic);
        } else if (this.phase == PHASE_RUNNING) {
            if (stateTime > 2000) {
                this.requestState(STATE_FINISHED);
            }
        } else if (this.phase == PHASE_FINISHING) {
            levelUnlocked[currentLevel] = true;
            levelComplete = true;
        }
    }

    public void updateLevelComplete() {
        if (this.phase == PHASE_STARTING) {
            canvas.setMessagesByIndex(-1, 14);
        } else if (this.phase == PHASE_RUNNING) {
            if (KeyBuffer.getInstance().hasNext()) {
                char key = KeyBuffer.getInstance().next();
                int keyCode = KeyBuffer.getInstance().getKeyCode();

                if (keyCode == 0) {
                    if ((key == '\u0002') || (key == '5')
                            || ((key == '\u0001'))) {
                        if (currentLevel == 10) {
                            this.requestState(STATE_GAME_WON);
                        } else {
                            this.requestState(STATE_WORLD_MAP);
                        }
                    }
                }
            }
        } else if (this.phase == PHASE_FINISHING) {
            if (levelComplete == true) {
                // next level
                currentLevel++;
            }
        }
    }

    public void updateDefeat() {
        if (this.phase == PHASE_STARTING) {
            canvas.setMessagesByIndex(-1, -1);
            if (MenuCanvas.loseMusic == -1) {
                MenuCanvas.loseMusic = canvas.sound.loadFile("lose_theme.mid");
            }
            canvas.sound.play(MenuCanvas.loseMusic);
        } else if (this.phase == PHASE_RUNNING) {
            if (stateTime > 3000) {
                this.requestState(STATE_FINISHED);
            }
        } else if (this.phase == PHASE_FINISHING) {
        }
    }

    public void updateGameComplete() {
        if (this.phase == PHASE_STARTING) {
            canvas.setMessagesByIndex(-1, 14);
            if (MenuCanvas.completedMusic == -1) {
                MenuCanvas.completedMusic = canvas.sound.loadFile("lose_theme.mid");
            }
            canvas.sound.play(MenuCanvas.completedMusic);
        } else if (this.phase == PHASE_RUNNING) {
            if (KeyBuffer.getInstance().hasNext()) {
                char key = KeyBuffer.getInstance().next();
                int keyCode = KeyBuffer.getInstance().getKeyCode();

                if (keyCode == 0) {
                    if ((key == '\u0002') || (key == '5')
                            || ((key == '\u0001'))) {
                        this.result = 2;
                        this.paused = false;
                    }
                }
            }
        } else if (this.phase == PHASE_FINISHING) {
        }
    }

    public void firePlayerShot(int direction) {
        if (playerShots == null) {
            playerShots = new Projectile[30];
            for (int i = 0; i < 30; ++i) {
                playerShots[i] = null;
            }
        }
        if (playerShots[playerShotIndex] == null) {
            playerShots[playerShotIndex] = new Projectile(this, 2, direction);
            playerShots[playerShotIndex].setPosition(player.screenX + 15 - this.scrollX, player.screenY + 20);
            ++playerShotIndex;
            canvas.sound.play(MenuCanvas.shotSound);
            playerShotIndex = playerShotIndex % 30;
        }
    }

    public void updateShots(long time) {

        if (playerShots != null) {
            for (int i = 0; i < 30; ++i) {
                if (playerShots[i] != null) {
                    playerShots[i].update(time, this.scrollX);
                    for (int j = 0; j < enemies.length; ++j) {
                        if ((enemies[j] != null) && Actor.overlaps(playerShots[i], enemies[j])) {
                            playerShots[i].kill();
                            enemies[j].kill();
                        }
                    }
                    if (playerShots[i] != null) {
                        if ((playerShots[i].trackPos < -20) ||
                                (playerShots[i].trackPos > 5400 + getScreenWidth()) ||
                                playerShots[i].isAlive() == false) {
                            playerShots[i] = null;
                        }
                    }
                }
            }
        }
        if (enemyShots != null) {
            for (int i = 0; i < 30; ++i) {
                if (enemyShots[i] != null) {
                    enemyShots[i].update(time, this.scrollX);
                    if (Actor.overlaps(enemyShots[i], player)) {
                        ((Spaceship) player).loseLife();
                        enemyShots[i].kill();
                    }
                    if ((enemyShots[i].trackPos < -20) ||
                            (enemyShots[i].trackPos > 5400 + getScreenWidth()) ||
                            enemyShots[i].isAlive() == false) {
                        enemyShots[i] = null;
                    }
                }
            }
        }
    }

    public void drawShots(Graphics g) {
        if (playerShots != null) {
            for (int i = 0; i < 30; ++i) {
                if (playerShots[i] != null) {
                    playerShots[i].draw(g, this.scrollX);
                }
            }
        }
        if (enemyShots != null) {
            for (int i = 0; i < 30; ++i) {
                if (enemyShots[i] != null) {
                    enemyShots[i].draw(g, this.scrollX);
                }
            }
        }
    }

    public void fireEnemyShot(FlyingEnemy enemy, int direction) {
        if (enemyShots == null) {
            enemyShots = new Projectile[30];
            for (int i = 0; i < enemyShots.length; ++i) {
                enemyShots[i] = null;
            }
        }
        if (enemyShots[enemyShotIndex] == null) {
            int type = -1;
            switch (enemy.getType()) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
            }
            enemyShots[enemyShotIndex] = new Projectile(this, type, enemy.getSpeed());
            enemyShots[enemyShotIndex].setPosition(enemy.trackPos, enemy.screenY + 15);
            ++enemyShotIndex;
            enemyShotIndex = enemyShotIndex % enemyShots.length;
        }
    }

    public void fireBomb(Vehicle enemy, int direction) {
        if (enemyShots == null) {
            enemyShots = new Projectile[30];
            for (int i = 0; i < enemyShots.length; ++i) {
                enemyShots[i] = null;
            }
        }
        if (enemyShots[enemyShotIndex] == null) {
            enemyShots[enemyShotIndex] = new Projectile(this, 1, enemy.getSpeed());
            if (enemy.getType() == 1) {
                // type 1 fires behind itself
                if (enemy.getSpeed() < 0) {
                    enemyShots[enemyShotIndex].setPosition(enemy.trackPos + 45, enemy.screenY + 5);
                } else {
                    enemyShots[enemyShotIndex].setPosition(enemy.trackPos - 45, enemy.screenY + 5);
                }
            } else {
                if (enemy.getSpeed() < 0) {
                    enemyShots[enemyShotIndex].setPosition(enemy.trackPos - 45, enemy.screenY + 5);
                } else {
                    enemyShots[enemyShotIndex].setPosition(enemy.trackPos + 45, enemy.screenY + 5);
                }
            }
            enemyShots[enemyShotIndex].rise();
            ++enemyShotIndex;
            enemyShotIndex = enemyShotIndex % enemyShots.length;
        }
    }
}
