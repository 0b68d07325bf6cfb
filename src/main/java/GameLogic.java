/*
 * Runs a J2ME game on a GameCanvas whose own thread, started by startThread, loops in run and
 * branches on screenId. Splash and menu screens are either timed or handed to UiController, while
 * screen 24 is the game itself, advanced once per frame by updateScreen through a subState
 * machine: loading, setup, briefing, scrolling stage, boss fight, boss defeat, wipe, summary,
 * player explosion, ending banner and game over. Key events only record lastKey and flags; run
 * later passes them to handleHeldKey and handleReleasedKey, which route them by screen and
 * subState. Every moving object sits in one of the numbered lists of the shared EntityList (0 to
 * 13 are used here), each walked by its own update and collision methods against a tile map
 * scrolled by scrollDown. Images live in fixed slots of splashImages, fontImages and gfxImages;
 * setSubState frees the old subState's images through unloadScreen before loading the new ones
 * through loadScreenAssets, so changing subState any other way skips that swap.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameLogic
extends GameCanvas
implements Runnable,
Palettes,
Tables {
    /**
     * startThread creates this only while it is still null; run executes on it for the whole
     * session.
     */
    public Thread thread;
    /**
     * Its releaseResources is called once the run loop sees running turn false, right after
     * cleanup.
     */
    public Midlet midlet;
    /**
     * Performs screen changes through changeState, image and text loading, record tasks and most
     * menu key handling; its menuState field doubles as the step counter for advanceLoading and
     * advanceSetup.
     */
    public UiController uiController;
    /**
     * Music player; setSubState starts the briefing, stage and boss tracks, screen 11 restarts
     * them when a paused game resumes, and hide events or state changes stop them.
     */
    public SoundManager soundPlayer;
    /**
     * Receives keys on screen 23, and its exitEnabled flag decides the left soft label on screen
     * 27.
     */
    public PurchaseHandler purchaseHandler;
    /**
     * 146 strings; wrapBriefing reads the briefing texts from index 68 onward.
     */
    public String[] texts;
    /**
     * Like the next two arrays, allocated as 146 empty rows; within this class they are only
     * dropped by cleanup.
     */
    public short[][] latinCodes;
    public short[][] accentCodes;
    public short[][] symbolCodes;
    /**
     * Four slots filled by loadSplash: splash_1 to splash_4 go to slots 0 to 3, and each is
     * released by releaseSplash with the same slot number.
     */
    public Image[] splashImages;
    public Image[] commonImages;
    /**
     * Four slots filled through loadFontImage; screen 8 fills slots 0, 2 and 3, while the game
     * screen uses slot 0 for its text pages.
     */
    public Image[] fontImages;
    /**
     * 43 slots with fixed roles in this class: 0, 11 and 12 are shared stage images, 13 to 28
     * level, boss and rocket images, 29 to 31 pickups, 32 to 34 the briefing images, 35 to 37
     * helicopters, 38 and 39 migs, 40 and 41 the player explosion and 42 the ending banner.
     */
    public Image[] gfxImages;
    public byte[] soundEnabledFlags;
    public byte[] settingsItems;
    /**
     * Height read in the constructor before full-screen mode is requested; run compares the live
     * height against it to tell when the mode has taken effect.
     */
    public int initialHeight;
    public static int smallFontHeight;
    public static int bigFontHeight;
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static final Font bigFont;
    public static final Font smallFont;
    public static final Font boldSmallFont;
    /**
     * Screen size, held at -1000 by the static block until computeLayout reads the real canvas
     * size on the game thread.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * halfWidth and centerY are half the width and height, computed with a right shift by one,
     * which halves any non-negative size.
     */
    public static int halfWidth;
    public static int centerY;
    /**
     * screenBottom leaves a 12-pixel strip at the foot of the screen; the remaining layout values
     * below are fractions of the space above it, traced in computeLayout.
     */
    public static int screenBottom;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int rowGap;
    public static int textWidth;
    public static int contentHeight;
    public static int contentX;
    public static int contentY;
    /**
     * Set by hideNotify and cleared by showNotify; while true, each pass of the run loop just
     * sleeps 500 ms and nothing else runs.
     */
    public boolean paused;
    /**
     * Set when the canvas is hidden during screen 2 loading and cleared once that loading reports
     * done.
     */
    public boolean pendingPause;
    /**
     * Top-level screen number; run, the key handlers, updateSoftLabels, unloadScreen and
     * loadScreenAssets all branch on it. 24 is the game screen and 27 the exit screen.
     */
    public int screenId;
    /**
     * Read on screen 2 once loading finishes: 1 leads to screen 3 and 5 leads to screen 7.
     */
    public int previousState;
    /**
     * savedState and savedFrameDelay keep the game screen and its frame delay when play is
     * suspended into screen 10, so that screen 11 can restore both.
     */
    public int savedState;
    /**
     * Phase of the game screen; updateScreen, handleGameKey, stopAudio and the asset methods
     * branch on it, and setSubState records the previous value in prevSubState before changing it.
     */
    public int subState;
    public int prevSubState;
    /**
     * Milliseconds run sleeps after each repaint on screens 8 to 27; setSubState sets 320 for the
     * loading steps, 160 for the explosion and banner and 80 for the rest.
     */
    public int frameDelay;
    public int savedFrameDelay;
    /**
     * Set to true once start-up is done; when it turns false the loop calls cleanup, asks the
     * midlet to release resources and ends.
     */
    public boolean running;
    public boolean skipIntro;
    public int introTicks;
    public int introTicksMax;
    /**
     * Start time of the current screen, measured by GameUtils.elapsedMillis in run to leave splash
     * screens after 2 s and the exit screen after 5 s.
     */
    public long stateStartTime;
    /**
     * Last key code seen by keyPressed; handleFireKey overwrites it with -999 so that later
     * release passes reach its default branch.
     */
    public int lastKey;
    /**
     * Set by keyPressed. On screen 24 it stays true until keyReleased, so handleGameKey repeats on
     * every pass and movement continues while a key is held; on other screens handleHeldKey clears
     * it on the first pass, so a press acts once.
     */
    public boolean keyHeld;
    /**
     * Set by keyReleased on every screen but 24 and cleared by handleReleasedKey; on screen 24
     * releases are detected through keyHeld instead.
     */
    public boolean keyReleasedFlag;
    /**
     * leftLabel and rightLabel are the values updateSoftLabels picks for the two soft keys of the
     * current screen; both are reset to 0 before each choice.
     */
    public int leftLabel;
    public int rightLabel;
    /**
     * cursorFrame through cursorPhase drive the menu cursor in animateCursor; phase -1 is a hidden
     * wait and phases 0 to 4 trace the path and flicker.
     */
    public byte cursorFrame;
    public byte cursorTimer;
    public short cursorX;
    public short cursorY;
    public byte cursorPhase;
    /**
     * Level number 0 to 3; it selects the map file, tile sheet, boss, music and briefing table,
     * and setSubState(8) raises it, with 4 meaning every level is done.
     */
    public byte levelIndex;
    /**
     * gfxImages slot holding the level's first stage image, set by setTileSheets; screen 10
     * releases this slot.
     */
    public int tileSheet;
    public int overlaySheet;
    /**
     * Map tiles as [row][column] codes read by loadMap; a tile's screen position is column * 22
     * and (row - topRow) * 22 + scrollTarget.
     */
    public byte[][] tileMap;
    /**
     * Number of 22-pixel rows needed to cover the screen height, rounded up; tile scans cover
     * visibleRows + 1 rows so a partly scrolled row is included.
     */
    public byte visibleRows;
    public byte tilesPerRow;
    /**
     * First map row drawn at the top of the screen; it starts near the bottom of the map and
     * scrollDown lowers it by one per tile of scroll until it would go below 0.
     */
    public short topRow;
    /**
     * Per-tile hit counts, parallel to tileMap; the collision checks raise them and fireFromTiles
     * stops a tile shooting once its count passes the tile's limit.
     */
    public byte[][] tileHits;
    public short mapRows;
    public short mapCols;
    /**
     * Set to 40 screen heights by setScroll; scrollOffset starts at its negative.
     */
    public static int scrollLimit;
    /**
     * Distance scrolled, counted upward from -scrollLimit by stepSize per frame; updateHelicopters
     * and updateMigs compare it with their bands to time enemy waves.
     */
    public int scrollOffset;
    public byte stepSize;
    /**
     * Pixel offset added to every tile row's y, stepping from -22 toward -2 within one tile of
     * scroll; scrollDown resets it to -22 each time topRow moves.
     */
    public int scrollTarget;
    public long frameStart;
    /**
     * Lines of the current briefing text after wrapping to 95 pixels by wrapBriefing.
     */
    public String[] briefingLines;
    /**
     * Offset from index 68 into texts of the briefing being shown; setupBriefing sets it per level
     * and handlePageKey moves it on by one per page.
     */
    public int briefingIndex;
    /**
     * Position in the current briefingPortraits row, stepped by 2 per page; reaching the row's
     * length ends the briefing.
     */
    public byte pageIndex;
    public boolean openingBriefing;
    /**
     * Drawn player position, eased each frame a quarter of the way toward targetX and targetY by
     * updatePlayer.
     */
    public short playerX;
    public short playerY;
    /**
     * Position the player is steering toward; movement keys change it by moveStep and updatePlayer
     * pushes it back when it leaves the screen.
     */
    public short targetX;
    public short targetY;
    /**
     * Width of the current player frame, taken from the gap between consecutive playerFrameX
     * entries; the player's hit box is playerW wide and 40 high.
     */
    public short playerW;
    public byte moveStep;
    /**
     * Player frame: baseFrame plus 1 or 2 while steering left or right, 7 on the first beam frame,
     * 8 while the beam runs, and 0 to 3 during the explosion.
     */
    public byte frameIndex;
    /**
     * 0 for weapon levels 0 to 2 and 4 for levels 3 to 5, set by applyWeaponLevel; spawnShot adds
     * a second shot when it is 4.
     */
    public byte baseFrame;
    /**
     * Hits taken since applyHits last turned them into lost health; each enemy shot, laser frame
     * or boss contact adds one.
     */
    public short hitCount;
    /**
     * blinkOn toggles while blinkTimer counts down from 30 after setupPlayer; until the timer
     * reaches 0, checkCollisions skips enemy shots and aircraft.
     */
    public boolean blinkOn;
    public byte blinkTimer;
    public boolean dropFlag;
    /**
     * When true, the next updateBeam frame with beamOn builds a fresh column of beam bullets; it
     * is set each time the beam stops.
     */
    public boolean beamStarting;
    /**
     * subState that was active when the last life was lost; 6 keeps the boss fight running under
     * the explosion.
     */
    public int returnSubState;
    /**
     * Counts updateBullets frames; a shot is fired whenever it is a multiple of
     * fireIntervals[weaponLevel].
     */
    public byte frameCounter;
    public byte bulletFrame;
    /**
     * Entity lists, each headed by nodes[i] whose next is its first entity: 0 player bullets, 1
     * ground bullets, 2 star bursts, 3 lasers, 4 cannon balls, 5 helicopters, 6 air mines, 7 migs,
     * 8 missiles, 9 ship cannon balls, 10 flares, 11 rockets, 12 markers, 13 pickups.
     */
    public EntityList objects;
    /**
     * Score position, set by resetScore to screenWidth - 62 and 1; on a 176-pixel screen hudX is
     * 114.
     */
    public short hudX;
    public short hudY;
    public int score;
    /**
     * Score carried into the next level, including the end-of-level bonus; resetScore copies it
     * into score when a stage starts.
     */
    public int statScore;
    /**
     * Padding for the score: three spaces and then five minus the score's digit count of zeros, so
     * 57 gets three zeros and 12345 none.
     */
    public String scoreText;
    public byte lives;
    /**
     * Hits that cost one point of health, set to 3 by pickRepairTile.
     */
    public byte hitsPerPoint;
    /**
     * Health from 0 to 10; at 0 or below handleHit costs a life and refills it to 10, and aircraft
     * or gun contact sets it straight to 0.
     */
    public byte health;
    /**
     * Tile code chosen at random from repairTiles; destroying a tile with this code drops a health
     * pickup.
     */
    public byte repairTile;
    /**
     * Weapon level 0 to 5; it indexes stepTable for shot speed and fireIntervals for fire rate,
     * and handleHit resets it to 0.
     */
    public byte weaponLevel;
    public byte upgradeTile;
    /**
     * Beam ammunition, 0 to 20; addAmmo refills it and each running beam frame uses one.
     */
    public byte ammo;
    public byte ammoTile;
    public boolean beamOn;
    public byte beamFrame;
    /**
     * Boss rectangle; part hit boxes are offsets from bossX and bossY taken from the partOff and
     * part size tables.
     */
    public short bossX;
    public short bossY;
    public short bossW;
    public short bossH;
    /**
     * Direction flags for moveBoss: at most one of the horizontal pair and one of the vertical
     * pair is set at a time, and bouncing off a limit swaps them.
     */
    public boolean bossDirRight;
    public boolean bossDirLeft;
    public boolean bossUp;
    public boolean bossDown;
    /**
     * Hits per boss part; a part counts as destroyed once its count passes partMaxHits, and
     * checkBossDead needs every part destroyed.
     */
    public byte[] partHits;
    public short partMaxHits;
    public byte partCount;
    public int bossSheet;
    public int bossWreckSheet;
    public short bossStepX;
    public short bossStepY;
    /**
     * partOffX, partOffY, partW and partH point at the boss1 to boss3 tables for levels 0 to 2;
     * the level 3 boss uses fixed offsets instead.
     */
    public short[] partOffX;
    public short[] partOffY;
    public short[] partW;
    public short[] partH;
    /**
     * Level 3 boss animation: animState is the current state, animIndex its place in
     * bossStateOrder and animTick the frame within bossAnimations[animState].
     */
    public byte animState;
    public byte animIndex;
    public byte animTick;
    /**
     * Explosion rounds played during the boss defeat; updateDefeat ends it when this reaches
     * partMaxHits.
     */
    public byte explosionRounds;
    /**
     * Counts ground bullets walked since the list was last empty; it triggers extra volleys at 5
     * and 10, spreads their aim by 10 pixels per count and is parked at 100 past 10.
     */
    public byte rowCounter;
    /**
     * Flipped each time the ground-bullet list empties, so turrets in the left and right halves of
     * the screen take turns to fire.
     */
    public boolean toggleSide;
    /**
     * Turret aim frame 0 to 2; it selects the muzzle offsets in fireFromTiles and rises with each
     * extra volley.
     */
    public byte turretFrame;
    /**
     * Counts level 3 boss frames eligible for star bursts; bursts fire on every tenth.
     */
    public byte shotCounter;
    /**
     * spawnTimerA and spawnTimerB delay new lasers and time out existing ones, one per laser
     * direction.
     */
    public short spawnTimerA;
    public short spawnTimerB;
    /**
     * Counts cannon balls walked since the list was last empty; 10 triggers a second tank volley
     * in the stage.
     */
    public byte spawnTimerC;
    /**
     * Position of the falling gun dropped by the level 3 boss; gunActive is true while it falls.
     */
    public int gunX;
    public int gunY;
    public boolean gunActive;
    /**
     * True while a helicopter wave is on screen; it blocks the next wave until list 5 empties.
     */
    public boolean helicopterSpawned;
    /**
     * Alternates between 0 and 1 each frame for the helicopter and level 1 boss animation; it
     * starts at -1 so the first increment gives 0.
     */
    public byte flip;
    public byte helicopterSide;
    /**
     * Index into helicopterBands for the current level; it advances once each band has scrolled
     * past.
     */
    public byte helicopterPhase;
    /**
     * Frame counter raised by updateAirMines; helicopters drop a mine when it is a multiple of 5,
     * first on its fifth value as it starts at 1.
     */
    public byte mineTick;
    /**
     * True while a mig pair is on screen; updateMigs clears it and frees an image when list 7
     * empties.
     */
    public boolean migActive;
    /**
     * Index into migBands for the current level, advanced when a pair is launched.
     */
    public byte migPhase;
    /**
     * Frame counter raised by updateMissiles; each mig fires when it is a multiple of 8.
     */
    public byte missileTick;
    /**
     * Width of the end-of-level wipe, grown by 10 pixels per frame in advanceWipe.
     */
    public short wipeWidth;
    /**
     * x of the ending banner, starting at -90 and moved by slideBanner.
     */
    public short bannerX;

    static {
        // Several system fonts are requested here and not kept; only bigFont, smallFont and
        // boldSmallFont (and defaultFont above) keep their results.
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
        bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        // -1000 is the width and height until computeLayout runs, so any layout read before then
        // gets far off-screen values.
        screenWidth = -1000;
        screenHeight = -1000;
    }

    public GameLogic() {
        // false leaves key events on, so the platform calls keyPressed and keyReleased below.
        super(false);
        // Text and image arrays are sized once here; the image slot numbers used throughout the
        // class index into them.
        this.texts = new String[146];
        this.latinCodes = new short[146][0];
        this.accentCodes = new short[146][0];
        this.symbolCodes = new short[146][0];
        this.splashImages = new Image[4];
        this.commonImages = new Image[3];
        this.fontImages = new Image[4];
        this.gfxImages = new Image[43];
        this.soundEnabledFlags = new byte[2];
        this.paused = false;
        this.pendingPause = false;
        // Screen 1 is the first splash; run also calls changeState(1) once layout is ready.
        this.screenId = 1;
        this.previousState = 0;
        this.savedState = 0;
        this.subState = 0;
        this.prevSubState = 0;
        this.objects = new EntityList();
        this.scoreText = "";
        this.rowCounter = 0;
        this.shotCounter = 0;
        this.spawnTimerC = 0;
        // Both ticks start at 1, so the first mine comes on the fifth tick and the first missile
        // on the eighth.
        this.mineTick = 1;
        this.missileTick = 1;
        // Read before full-screen mode is requested, so run can wait until the height changes.
        this.initialHeight = this.getHeight();
        this.setFullScreenMode(true);
    }

    /**
     * Derives every layout value from the canvas size. On a 176 x 208 screen: screenBottom 196,
     * textWidth and panelWidth 96, contentHeight 137, panelHeight 27, rowGap (196 - 164) / 3 = 10,
     * panelX and contentX 40, contentY 47.
     */
    public final void computeLayout() {
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        halfWidth = screenWidth >> 1;
        centerY = screenHeight >> 1;
        smallFontHeight = smallFont.getHeight();
        bigFontHeight = bigFont.getHeight();
        defaultFont.getHeight();
        // Twelve pixels are left free at the bottom of the screen.
        screenBottom = screenHeight - 12;
        textWidth = screenWidth * 55 / 100;
        contentHeight = screenBottom * 70 / 100;
        panelWidth = textWidth;
        panelHeight = contentHeight * 20 / 100;
        // rowGap splits the space left under the content and panel heights into three equal gaps,
        // rounded down.
        rowGap = (screenBottom - (contentHeight + panelHeight)) / 3;
        // Shift binds more loosely than minus, so this centres the panel: (screenWidth -
        // panelWidth) / 2.
        panelX = screenWidth - panelWidth >> 1;
        contentY = rowGap * 2 + panelHeight;
        contentX = screenWidth - textWidth >> 1;
    }

    public final void startThread() {
        // A second call finds the thread already set and does nothing, so the loop runs on one
        // thread only.
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Drops every image and text array and empties and drops the entity list; after this nothing
     * that draws or updates may run, and run calls it only on its way out.
     */
    public final void cleanup(boolean exiting) {
        this.releaseSplash(0);
        this.releaseLevelImages();
        this.releaseFontImages();
        this.splashImages = null;
        this.commonImages = null;
        this.fontImages = null;
        this.gfxImages = null;
        this.texts = null;
        this.latinCodes = null;
        this.accentCodes = null;
        this.symbolCodes = null;
        // The lists are emptied before the reference is dropped, so the entities are unlinked from
        // each other and from the heads.
        this.objects.clear();
        this.objects = null;
        // Asks for a collection now that the arrays are unreachable.
        System.gc();
    }

    /**
     * Frees level images, empties every entity list and drops the map, ready for a later level
     * load; it runs before returning to screen 8.
     */
    public final void reloadAssets() {
        this.releaseLevelImages();
        this.clearObjects();
        this.clearMaps();
        System.gc();
    }

    public final void pauseFor(long millis) {
        try {
            // An interrupted sleep is printed and the method returns early.
            Thread.sleep(millis);
            return;
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("EXCEPTION IN THREAD PAUSE : ").append(ex).toString());
            return;
        }
    }

    public final void showNotify() {
        // Clearing paused lets the run loop resume its normal branches on the next pass.
        this.paused = false;
    }

    public final void hideNotify() {
        this.paused = true;
        // The platform calls hideNotify when the canvas leaves the screen; stopAudio then acts
        // according to the current screen.
        this.stopAudio();
    }

    public final void stopAudio() {
        // How a hide event is handled depends on the screen: a note for screen 2, a stopped sound
        // for menu screens, and a switch to screen 10 for play on screen 24.
        switch (this.screenId) {
            case 2: {
                // Screen 2 only records the hide; the flag is cleared when the loading step
                // finishes.
                this.pendingPause = true;
                break;
            }
            case 8: 
            case 12: 
            case 13: 
            case 14: 
            case 15: 
            case 16: 
            case 17: 
            case 18: 
            case 19: 
            case 20: 
            case 21: 
            case 22: 
            case 23: 
            case 25: 
            case 26: 
            case 27: {
                // Menu and information screens just stop their music.
                this.soundPlayer.stopSound();
                break;
            }
            // In screen 24 a hide event pauses a stage in purchase (subStates 5, 6 and 10). It
            // saves the screen and frame delay so that screen 11 can restore them.
            case 24: {
                switch (this.subState) {
                    // On the briefing (subState 3) the music is stopped but the game stays where
                    // it is.
                    case 3: {
                        this.soundPlayer.stopSound();
                        return;
                    }
                    case 5: 
                    case 6: 
                    case 10: {
                        this.savedState = this.screenId;
                        this.savedFrameDelay = this.frameDelay;
                        this.uiController.changeState(10);
                        return;
                    }
                }
                break;
            }
        }
    }

    public final void run() {
        // The loop waits until setFullScreenMode has taken effect and the height differs from the
        // height measured in the constructor. Layout is then computed from the real size. If the
        // height never changes, the loop gives up after ten waits (two seconds).
        int waits = 0;
        while (this.initialHeight == this.getHeight() && waits++ < 10) {
            this.pauseFor(200L);
        }
        // Layout is computed on the game thread once the real size is known, before any screen is
        // shown.
        this.computeLayout();
        // 80 ms is the delay for the first game screens; setSubState changes it later.
        this.frameDelay = 80;
        // Language text is loaded before the first screen change so later screens can show text.
        this.uiController.initLanguage();
        this.uiController.changeState(1);
        this.uiController.menuState = 0;
        this.running = true;
        // One pass per frame: handle a held key, run the current screen's work, handle a released
        // key, then check for exit.
        while (true) {
            // While hidden, no screen work runs; the loop only sleeps 500 ms at a time until
            // showNotify clears the flag.
            if (this.paused) {
                this.pauseFor(500L);
                continue;
            }
            // Held keys are handled before the screen's own work, so a press on screen 24 affects
            // the same frame's update.
            if (this.keyHeld) {
                this.handleHeldKey(this.lastKey);
            }
            // Screen 1 is shown for 2 s before moving to screen 2.
            if (this.screenId == 1) {
                this.repaint();
                // The same 2 s check on GameUtils.elapsedMillis times screens 1, 3, 4 and 5; the
                // value of stateStartTime comes from the state changes.
                if (GameUtils.elapsedMillis(this.stateStartTime) >= 2000L) {
                    this.uiController.changeState(2);
                }
            } else if (this.screenId == 2) {
                // The menu result is acted on only after UiController reports loading done. Choice 1
                // starts the game and choice 5 goes to screen 7.
                if (this.uiController.loadStep()) {
                    if (this.previousState == 1) {
                        this.uiController.changeState(3);
                    } else if (this.previousState == 5) {
                        this.uiController.changeState(7);
                    }
                    // Once loading is done, a hide that happened during it no longer needs
                    // handling.
                    if (this.pendingPause) {
                        this.pendingPause = false;
                    }
                } else {
                    // While UiController is still loading, the screen is redrawn every 80 ms.
                    this.repaint();
                    this.pauseFor(80L);
                }
            } else if (this.screenId == 3) {
                this.repaint();
                if (GameUtils.elapsedMillis(this.stateStartTime) >= 2000L) {
                    this.uiController.changeState(4);
                }
            } else if (this.screenId == 4) {
                this.repaint();
                if (GameUtils.elapsedMillis(this.stateStartTime) >= 2000L) {
                    // Screen 4 leads to the language choice (6) when UiController asks for it, and
                    // to screen 5 otherwise.
                    this.uiController.changeState(this.uiController.chooseLanguage ? 6 : 5);
                }
            } else if (this.screenId == 6) {
                // Screen 6 only redraws; leaving it depends on onLanguageKey.
                this.repaint();
                this.pauseFor(80L);
            } else if (this.screenId == 5) {
                // Screen 5 redraws every 80 ms and after 2 s returns to screen 2.
                this.repaint();
                this.pauseFor(80L);
                if (GameUtils.elapsedMillis(this.stateStartTime) >= 2000L) {
                    this.uiController.changeState(2);
                }
            } else if (this.screenId == 7) {
                // Screen 7 only redraws; leaving it depends on onSoundKey.
                this.repaint();
                this.pauseFor(80L);
            } else if (this.screenId >= 8 && this.screenId <= 26) {
                // Screens 8 to 26 redraw and then sleep frameDelay, so the game's frame rate
                // follows the delay set by setSubState.
                this.repaint();
                this.pauseFor(this.frameDelay);
                // Only the game screen advances a frame of game logic here.
                if (this.screenId == 24) {
                    this.updateScreen();
                } else if (this.screenId == 10) {
                    // Screen 10 loads step by step and moves to screen 9 when loadInitialStep
                    // reports done.
                    if (this.uiController.loadInitialStep()) {
                        this.uiController.changeState(9);
                    }
                } else if (this.screenId == 11) {
                    // Screen 11 reloads game images step by step and, when done, restarts the
                    // music of the saved subState before returning to the saved screen and delay.
                    if (this.uiController.loadIngameStep()) {
                        // subState 5 is the scrolling stage, whose track depends on the level: 1
                        // for level 0, 2 for level 1, 3 for the rest.
                        if (this.subState == 5) {
                            if (this.levelIndex == 0) {
                                this.soundPlayer.playSound(1, -1);
                            } else if (this.levelIndex == 1) {
                                this.soundPlayer.playSound(2, -1);
                            } else {
                                this.soundPlayer.playSound(3, -1);
                            }
                        } else if (this.subState == 6) {
                            this.soundPlayer.playSound(4, -1);
                        }
                        // savedState was recorded when play was suspended, so the game screen
                        // resumes at the same subState.
                        this.uiController.changeState(this.savedState);
                        this.frameDelay = this.savedFrameDelay;
                    }
                } else {
                    // All other screens from 8 to 26 run the menu cursor animation.
                    this.animateCursor();
                }
            } else if (this.screenId == 27) {
                // Screen 27 runs for 5 s and then ends the loop, which cleans up and releases the
                // midlet.
                this.repaint();
                this.pauseFor(this.frameDelay);
                if (GameUtils.elapsedMillis(this.stateStartTime) >= 5000L) {
                    this.running = false;
                }
            }
            // Outside the game, releases are handled once per keyReleased. On screen 24
            // handleReleasedKey runs on every pass while no key is held; handleFireKey then sets
            // lastKey to -999, so later passes only stop a running beam.
            if (this.screenId != 24) {
                if (this.keyReleasedFlag) {
                    this.handleReleasedKey(this.lastKey);
                }
            } else if (!this.keyHeld) {
                this.handleReleasedKey(this.lastKey);
            }
            // running turns false only on screen 27; the loop cleans up first because the midlet's
            // release follows.
            if (!this.running) {
                this.cleanup(true);
                this.midlet.releaseResources();
                return;
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // Only records the press; the run loop acts on it at its next pass.
        this.keyHeld = true;
        this.lastKey = keyCode;
    }

    public final void keyReleased(int keyCode) {
        // Outside screen 24 the release is flagged for the next pass; on screen 24 clearing
        // keyHeld ends repeated handling instead.
        if (this.screenId != 24) {
            this.keyReleasedFlag = true;
            return;
        }
        this.keyHeld = false;
    }

    /**
     * Maps a key code to a game action. The soft keys -6 and -7 stay as they are, the number keys
     * 2, 4, 5, 6 and 8 map to UP, LEFT, FIRE, RIGHT and DOWN, and other codes go to getGameAction.
     */
    public final int mapKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                return -7;
            }
            case -6: {
                return -6;
            }
            case KEY_NUM2: {
                return UP;
            }
            case KEY_NUM4: {
                return LEFT;
            }
            case KEY_NUM5: {
                return FIRE;
            }
            case KEY_NUM6: {
                return RIGHT;
            }
            case KEY_NUM8: {
                return DOWN;
            }
        }
        try {
            return this.getGameAction(keyCode);
        }
        catch (IllegalArgumentException ex) {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key,
            // and then the raw code is returned; no case of the callers matches such a code.
            return keyCode;
        }
    }

    public final void handleHeldKey(int keyCode) {
        // Outside screen 24 the press is consumed here, so each press reaches the handler once.
        if (this.screenId != 24) {
            this.keyHeld = false;
        }
        switch (this.screenId) {
            case 24: {
                // There is no break here, so after handleGameKey this falls through into the return
                // of the next case.
                this.handleGameKey(keyCode);
            }
            // Splash and loading screens ignore keys.
            case 1: 
            case 2: 
            case 3: 
            case 5: {
                return;
            }
            // Screens 6 and 7 and the menu screens each pass the key to their own UiController
            // handler.
            case 6: {
                this.uiController.onLanguageKey(keyCode);
                return;
            }
            case 7: {
                this.uiController.onSoundKey(keyCode);
                return;
            }
            case 8: 
            case 9: 
            case 12: 
            case 14: 
            case 15: 
            case 16: 
            case 17: {
                this.uiController.onMenuKey(keyCode);
                return;
            }
            case 13: {
                this.uiController.onNewGameKey(keyCode);
                return;
            }
            case 18: 
            case 19: 
            case 20: {
                this.uiController.onHelpPageKey(keyCode);
                return;
            }
            case 21: {
                this.uiController.onAboutKey(keyCode);
                return;
            }
            case 22: {
                this.uiController.onHighScoresKey(keyCode);
                return;
            }
            case 23: {
                this.purchaseHandler.handleKey(keyCode);
                return;
            }
            case 25: {
                this.uiController.onQuitGameKey(keyCode);
                return;
            }
            case 26: {
                this.uiController.onExitKey(keyCode);
                return;
            }
            case 27: {
                this.uiController.onExitScreenKey(keyCode);
            }
        }
    }

    public final void handleReleasedKey(int keyCode) {
        // The flag is cleared only when no new press has come in, so a quick press and release is
        // not lost.
        if (this.screenId != 24 && !this.keyHeld) {
            this.keyReleasedFlag = false;
        }
        // Only the game screen does release work, through routeKeyInGame.
        switch (this.screenId) {
            case 24: {
                this.routeKeyInGame(keyCode);
            }
        }
    }

    /**
     * First turns the soft keys into actions for the current subState, sometimes by changing the
     * key code to KEY_NUM5, then dispatches the key by subState.
     */
    public final void handleGameKey(int keyCode) {
        switch (keyCode) {
            // Right soft key: on the briefing it pages forward, and on the ending banner (11) and
            // game over (100) it leaves to screen 8.
            case -7: {
                if (this.subState == 3) {
                    // The right soft key is changed into the fire key code, so handlePageKey treats
                    // it as "next page".
                    keyCode = KEY_NUM5;
                } else if (this.subState == 11) {
                    // Both key flags are cleared so the key that left the game is not seen again
                    // on screen 8.
                    this.keyHeld = false;
                    this.keyReleasedFlag = false;
                    this.uiController.freshStart = false;
                    this.uiController.savedSelection = 0;
                    this.reloadAssets();
                    this.uiController.changeState(8);
                } else if (this.subState == 100) {
                    // Leaving from game over also copies the saved statistics into the game
                    // through applyStatsToGame.
                    this.keyHeld = false;
                    this.keyReleasedFlag = false;
                    this.uiController.freshStart = false;
                    this.uiController.savedSelection = 0;
                    this.reloadAssets();
                    this.uiController.applyStatsToGame();
                    this.uiController.changeState(8);
                }
                break;
            }
            // Left soft key, handled by subState.
            case -6: {
                // In the play stages the left soft key opens the pause screen, which the run loop
                // resumes from later.
                if (this.subState >= 4 && this.subState <= 6) {
                    this.savedState = this.screenId;
                    this.savedFrameDelay = this.frameDelay;
                    this.uiController.changeState(10);
                } else if (this.subState == 100) {
                    // On game over the left soft key acts as FIRE, which restarts the level in
                    // handleGameOverKey.
                    keyCode = KEY_NUM5;
                } else if (this.subState == 3) {
                    // On the briefing the left soft key skips the remaining pages: an opening
                    // briefing goes to play, a closing one to the end-of-level wipe.
                    if (this.openingBriefing) {
                        this.setSubState(4);
                    } else {
                        this.setSubState(8);
                    }
                    this.keyHeld = false;
                    this.keyReleasedFlag = false;
                } else if (this.subState == 9) {
                    // On the summary the left soft key acts as FIRE, which goes on to the next
                    // level.
                    keyCode = KEY_NUM5;
                }
            }
        }
        // The second switch sees the possibly changed keyCode, so a soft key turned into KEY_NUM5
        // reaches the page, summary and game-over handlers as FIRE.
        switch (this.subState) {
            case 3: {
                this.handlePageKey(keyCode);
                return;
            }
            case 5: 
            case 6: {
                this.handleMoveKey(keyCode);
                return;
            }
            case 9: {
                this.handleSummaryKey(keyCode);
                return;
            }
            case 100: {
                this.handleGameOverKey(keyCode);
                return;
            }
        }
    }

    public final void handlePageKey(int keyCode) {
        // Only FIRE moves a page on; every other key is ignored during a briefing.
        switch (this.mapKey(keyCode)) {
            case FIRE: {
                // The next text comes from the following texts entry.
                ++this.briefingIndex;
                // Pages go forward two at a time, as briefingPortraits entries are used in pairs. Going
                // past the table's length ends the briefing.
                this.pageIndex = (byte)(this.pageIndex + 2);
                if (this.openingBriefing) {
                    // openingBriefing chooses the even table (the briefing before the level), and the odd
                    // table otherwise.
                    if (this.pageIndex >= briefingPortraits[2 * this.levelIndex].length) {
                        this.setSubState(4);
                    }
                } else if (this.pageIndex >= briefingPortraits[2 * this.levelIndex + 1].length) {
                    this.setSubState(8);
                }
                // The flags are cleared so a held FIRE turns only one page.
                this.keyHeld = false;
                this.keyReleasedFlag = false;
            }
        }
    }

    public final void routeKeyInGame(int keyCode) {
        // Release work happens only in the two play subStates, 5 and 6.
        switch (this.subState) {
            case 5: 
            case 6: {
                this.handleFireKey(keyCode);
            }
        }
    }

    public final void handleMoveKey(int keyCode) {
        // While the beam is firing, movement keys are ignored until the release handling in
        // handleFireKey clears beamOn.
        if (this.beamOn) {
            return;
        }
        // Every move starts from the straight frame; left and right then choose frames baseFrame +
        // 1 and baseFrame + 2.
        this.frameIndex = this.baseFrame;
        switch (this.mapKey(keyCode)) {
            case UP: {
                // Moves change only the target; updatePlayer eases the drawn position toward it.
                // Example: targetY 168 with moveStep 5 becomes 163 after one frame of UP.
                this.targetY = (short)(this.targetY - this.moveStep);
                this.updatePlayer();
                return;
            }
            case LEFT: {
                this.targetX = (short)(this.targetX - this.moveStep);
                this.frameIndex = (byte)(this.baseFrame + 1);
                this.updatePlayer();
                return;
            }
            case RIGHT: {
                this.targetX = (short)(this.targetX + this.moveStep);
                this.frameIndex = (byte)(this.baseFrame + 2);
                this.updatePlayer();
                break;
            }
            case DOWN: {
                this.targetY = (short)(this.targetY + this.moveStep);
                this.updatePlayer();
                return;
            }
            case FIRE: {
                // The beam needs ammo; with 0 ammo, FIRE does nothing here.
                if (this.ammo > 0) {
                    this.beamOn = true;
                    this.updatePlayer();
                    this.updateBeam();
                    return;
                }
                break;
            }
        }
    }

    public final void handleFireKey(int keyCode) {
        // Runs on release passes in the play subStates; it stops a running beam and returns the
        // player to the straight frame.
        switch (this.mapKey(keyCode)) {
            case UP: 
            case LEFT: 
            case RIGHT: 
            case DOWN: {
                // Releasing a direction without a beam only restores the straight frame.
                if (!this.beamOn) {
                    this.frameIndex = this.baseFrame;
                    this.updatePlayer();
                    break;
                }
                // Releasing a direction while the beam runs stops it; with ammo left the beam
                // bullets are cleared, and beamStarting makes the next beam build a new column.
                this.beamOn = false;
                this.beamStarting = true;
                if (this.ammo > 0) {
                    this.clearBullets();
                }
                this.frameIndex = this.baseFrame;
                this.updatePlayer();
                break;
            }
            case FIRE: {
                // Releasing FIRE stops the beam and clears its bullets.
                if (this.beamOn) {
                    this.clearBullets();
                    this.beamOn = false;
                    this.beamStarting = true;
                    this.frameIndex = this.baseFrame;
                    this.updatePlayer();
                }
                break;
            }
            default: {
                // Any other code, including the -999 left by an earlier pass, only stops a beam
                // that is still on.
                if (this.beamOn) {
                    this.beamOn = false;
                    this.beamStarting = true;
                    if (this.ammo > 0) {
                        this.clearBullets();
                    }
                    this.frameIndex = this.baseFrame;
                    this.updatePlayer();
                }
                break;
            }
        }
        // -999 marks the release as handled, so later passes with no key held fall into the
        // default branch.
        this.lastKey = -999;
    }

    public void paint(Graphics graphics) {
    }

    public final void setSoftLabels(int left, int right) {
        // The values are stored for drawing elsewhere; this class only sets them.
        this.leftLabel = left;
        this.rightLabel = right;
    }

    public final void updateSoftLabels(int screen) {
        // Both labels are reset first, so screens without a case, such as 4, 10 and 11, end with 0
        // on both keys.
        this.setSoftLabels(0, 0);
        switch (screen) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 5: {
                return;
            }
            case 6: {
                this.setSoftLabels(45, 0);
                return;
            }
            case 7: {
                this.setSoftLabels(49, 50);
                return;
            }
            case 8: {
                this.setSoftLabels(45, 48);
                return;
            }
            case 9: {
                this.setSoftLabels(45, 44);
                return;
            }
            case 12: {
                this.setSoftLabels(45, 44);
                return;
            }
            case 13: {
                this.setSoftLabels(49, 50);
                return;
            }
            case 14: {
                this.setSoftLabels(45, 44);
                return;
            }
            case 15: 
            case 16: {
                this.setSoftLabels(0, 44);
                return;
            }
            case 17: {
                this.setSoftLabels(45, 44);
                return;
            }
            case 18: 
            case 19: 
            case 20: {
                this.setSoftLabels(0, 44);
                return;
            }
            case 21: {
                this.setSoftLabels(0, 44);
                return;
            }
            case 22: {
                this.setSoftLabels(0, 44);
                return;
            }
            case 23: {
                this.setSoftLabels(49, 50);
                return;
            }
            case 24: {
                // On the game screen the labels depend on subState: briefing, summary, game over
                // and ending banner each have a pair, and other subStates keep 0 and 0.
                if (this.subState == 3) {
                    this.setSoftLabels(51, 54);
                    return;
                }
                if (this.subState == 9) {
                    this.setSoftLabels(46, 0);
                    return;
                }
                if (this.subState == 100) {
                    this.setSoftLabels(53, 52);
                    return;
                }
                if (this.subState != 11) break;
                this.setSoftLabels(0, 52);
                return;
            }
            case 25: 
            case 26: {
                this.setSoftLabels(49, 50);
                return;
            }
            case 27: {
                // On the exit screen the left label appears only when purchaseHandler allows exit.
                if (this.purchaseHandler.exitEnabled) {
                    this.setSoftLabels(24, 48);
                    return;
                }
                this.setSoftLabels(0, 48);
            }
        }
    }

    /**
     * Menu cursor animation in phases: 0 moves down one pixel per frame to contentY, 1 flickers
     * for 16 frames, 2 moves right from 11 to 29 and snaps to 26, 3 moves down to contentHeight, 4
     * flickers for 26 frames, then -1 hides it for 51 frames before starting again.
     */
    public final void animateCursor() {
        switch (this.cursorPhase) {
            case -1: {
                // The timer counts down to -1, so a start value of 50 gives 51 hidden frames.
                this.cursorTimer = (byte)(this.cursorTimer - 1);
                if (this.cursorTimer >= 0) break;
                // The cursor starts again from x 11 at the top.
                this.cursorFrame = 0;
                this.cursorX = 11;
                this.cursorY = 0;
                this.cursorPhase = 0;
                return;
            }
            case 0: {
                this.cursorY = (short)(this.cursorY + 1);
                if (this.cursorY < contentY) break;
                // It rests 3 pixels above contentY while it flickers.
                this.cursorY = (short)(contentY - 3);
                this.cursorPhase = 1;
                this.cursorTimer = 15;
                return;
            }
            case 1: {
                // A random frame from GameUtils.randomRange(1, 3) makes the flicker; frame 0 is
                // restored when it ends.
                this.cursorFrame = (byte)GameUtils.randomRange(1, 3);
                this.cursorTimer = (byte)(this.cursorTimer - 1);
                if (this.cursorTimer >= 0) break;
                this.cursorFrame = 0;
                this.cursorPhase = 2;
                return;
            }
            case 2: {
                this.cursorX = (short)(this.cursorX + 1);
                if (this.cursorX < 29) break;
                this.cursorX = 26;
                this.cursorPhase = 3;
                return;
            }
            case 3: {
                this.cursorY = (short)(this.cursorY + 1);
                if (this.cursorY < contentHeight) break;
                this.cursorTimer = 25;
                this.cursorPhase = 4;
                return;
            }
            case 4: {
                this.cursorFrame = (byte)GameUtils.randomRange(1, 3);
                this.cursorTimer = (byte)(this.cursorTimer - 1);
                if (this.cursorTimer >= 0) break;
                this.cursorPhase = -1;
                this.cursorTimer = 50;
                // Moving it to x -100 and 100 pixels up keeps it out of view during the wait.
                this.cursorX = -100;
                this.cursorY = (short)(this.cursorY - 100);
            }
        }
    }

    /**
     * One loading step per call, driven by uiController.menuState. From 0 it goes 13, 16, 19, 25,
     * 29, 32, 35, 40, 41, 42, 43, then loads sounds 0 to 3 at 43 to 46 and stage 6 at 47, and
     * returns true at 48: seventeen calls in all.
     */
    public final boolean advanceLoading() {
        // For a negative menuState the T file is loaded; the paired decrement and increment leave
        // the counter where it was.
        if (this.uiController.menuState < 0) {
            this.uiController.loadPngImages("ingame_T.oct", this.gfxImages, 0, 0, 0);
            --this.uiController.menuState;
            ++this.uiController.menuState;
            return false;
        }
        // Only the first step at 0 loads images, all with one call from ingame_P_0; the later
        // steps from 13 to 42 only advance the counter.
        if (this.uiController.menuState < 43) {
            if (this.uiController.menuState < 13) {
                this.uiController.loadPngImages("ingame_P_0.oct", this.gfxImages, 0, 0, 13);
                this.uiController.menuState += 12;
            } else if (this.uiController.menuState < 16) {
                this.uiController.menuState += 2;
            } else if (this.uiController.menuState < 19) {
                this.uiController.menuState += 2;
            } else if (this.uiController.menuState < 25) {
                this.uiController.menuState += 5;
            } else if (this.uiController.menuState < 29) {
                this.uiController.menuState += 3;
            } else if (this.uiController.menuState < 32) {
                this.uiController.menuState += 2;
            } else if (this.uiController.menuState < 35) {
                this.uiController.menuState += 2;
            } else if (this.uiController.menuState < 40) {
                this.uiController.menuState += 4;
            }
        } else if (this.uiController.menuState < 47) {
            // Values 43 to 46 load sounds 0 to 3.
            this.soundPlayer.loadSound(this.uiController.menuState - 43);
        } else {
            if (this.uiController.menuState >= 48) {
                return true;
            }
            // Value 47 loads stage 6 through UiController.
            this.uiController.loadStage(this.uiController.menuState - 47 + 6);
        }
        // Each step that does not finish moves the counter on by one more, on top of any jump
        // above.
        ++this.uiController.menuState;
        return false;
    }

 // This is the method to determine the file size of given file parameter passed .
    private int fileSize(String fileName)
    {
        InputStream input = getClass().getResourceAsStream("/"+fileName);
        int size = 0;
        try
        {
            // A missing resource gives a null stream, which is reported as size 0.
            if (input != null)
                size = input.available();
            else
                return 0;
            input.close();
        }
        catch(Exception e)
        {
            System.out.println("Exception Calculating File size "+e);
        }
        return size;
    }
// This is the method to load file of given size 'size' with given file
// name 'fileName' in the given byte array 'data'.
    private void readFileInto(String fileName, byte[] data,int size)
    {
        // Reads exactly size bytes of the named resource into data.
        InputStream input = getClass().getResourceAsStream("/"+fileName);
        try
        {
            // readFully fills all size bytes or throws; on a throw the error is printed and data
            // keeps what was read.
            new DataInputStream(input).readFully(data, 0, size);
            input.close();
            input=null;

        }
        catch(Exception e)
        {
            System.out.println ("Exception Loading data "+e);
        }
        // input is still set only if the read failed, and then the stream is closed here.
        if(input!=null)
        {
            try
            {
                input.close();

            }
            catch(Exception e)
            {
            }

        }
        // Asks for a collection after the read.
        System.gc();
    }

    public final boolean advanceSetup() {
        // Setup steps for a level, one per call, with menuState starting at 48 from
        // setSubState(2): tile sheets, images and map, then visible rows, then scroll, then weapon
        // and player, then a flag reset. Reaching 53 returns true.
        switch (this.uiController.menuState - 48) {
            case 0: {
                // setTileSheets must run before loadMap so tileSheet is ready, and loadMap must
                // come before computeVisibleRows, which reads mapRows and mapCols.
                this.setTileSheets();
                this.loadStageImages();
                this.loadMap();
                break;
            }
            case 1: {
                this.computeVisibleRows();
                break;
            }
            case 2: {
                this.setScroll();
                break;
            }
            case 3: {
                this.setupWeapon();
                // setupPlayer reads baseFrame, which applyWeaponLevel sets inside setupWeapon, so setupWeapon
                // must run first.
                this.setupPlayer();
                break;
            }
            case 4: {
                this.clearRunFlag();
                break;
            }
            default: {
                // Any value past the last step reports setup complete; updateScreen then moves to
                // the briefing.
                return true;
            }
        }
        ++this.uiController.menuState;
        return false;
    }

    public final void updateScreen() {
        // One frame of game logic for screen 24, chosen by subState.
        switch (this.subState) {
            case 0: {
                // subState 0 has no frame work.
                return;
            }
            case 1: {
                // Loading takes one advanceLoading step per frame and moves to setup when it
                // reports done.
                if (this.advanceLoading()) {
                    this.setSubState(2);
                    return;
                }
                break;
            }
            case 2: {
                // Setup takes one advanceSetup step per frame and moves to the briefing when it
                // reports done.
                if (this.advanceSetup()) {
                    this.setSubState(3);
                    return;
                }
                break;
            }
            case 3: {
                // The current briefing text is wrapped again each frame; its lines are kept in
                // briefingLines.
                this.wrapBriefing();
                return;
            }
            case 4: {
                // subState 4 only passes to the scrolling stage on the next frame.
                this.setSubState(5);
                return;
            }
            case 5: {
                this.updateStatus();
                // updateStatus can switch to subState 10 when the last life is lost. In that case the
                // rest of this frame's stage update is skipped.
                if (this.subState == 10) {
                    return;
                }
                // The scrolling stage order: status first, then scroll, then collisions against
                // the new scroll position, then movement of the player, beam and all enemy lists.
                this.sampleTime();
                // Scrolling sets subState 6 at the map's top, but the rest of this frame still
                // runs stage updates.
                this.scrollDown();
                this.checkCollisions();
                this.updatePlayer();
                this.updateBeam();
                this.blinkPlayer();
                this.updateBullets();
                this.updatePickups();
                this.updateGunTurrets();
                this.updateStarBursts();
                this.updateLasers();
                this.updateCannonBalls();
                this.updateShipCannonBalls();
                // Flares fall only in level 2.
                if (this.levelIndex == 2) {
                    this.updateFlares();
                }
                this.updateHelicopters();
                this.updateAirMines();
                this.updateMigs();
                this.updateMissiles();
                this.updateMarkers();
                return;
            }
            case 6: {
                // The boss fight skips the tile map: status, pickups, the player and updateCombat,
                // which handles the boss and its fire.
                this.updateStatus();
                if (this.subState == 10) {
                    return;
                }
                this.sampleTime();
                // Only pickups are checked here; tile collisions belong to the stage.
                this.checkPowerUps();
                this.updatePlayer();
                this.updateBeam();
                this.blinkPlayer();
                this.updateBullets();
                this.updatePickups();
                this.updateCombat();
                this.updateMarkers();
                return;
            }
            case 7: {
                // During the defeat only the explosion rounds and their markers run.
                this.updateDefeat();
                this.updateMarkers();
                return;
            }
            case 8: {
                // The wipe grows each frame until advanceWipe moves to the summary.
                this.advanceWipe();
                return;
            }
            case 9: {
                // The summary waits for a key.
                return;
            }
            case 10: {
                // The player explosion runs; in a boss fight the boss keeps moving and firing
                // under it.
                this.advancePlayerExplosion();
                if (this.returnSubState == 6) {
                    this.updateCombat();
                }
                this.updateMarkers();
                return;
            }
            case 11: {
                // The ending banner slides in until it stops.
                this.slideBanner();
            }
        }
    }

    public final void setTileSheets() {
        // Picks the gfxImages slot of each level's first stage image; these match the slots
        // loadStageImages fills.
        switch (this.levelIndex) {
            case 0: {
                this.tileSheet = 13;
                this.overlaySheet = 0;
                return;
            }
            case 1: {
                this.tileSheet = 16;
                this.overlaySheet = 0;
                return;
            }
            case 2: {
                this.tileSheet = 19;
                this.overlaySheet = 0;
                return;
            }
            case 3: {
                this.tileSheet = 25;
                this.overlaySheet = 0;
            }
        }
    }

    public final void loadStageImages() {
        // Loads the images for the current level's stage: slot 0 for every level, 11 for every
        // level, 12 for all but level 2, and the level's own sheets from ingame_P_1 to ingame_P_4.
        switch (this.levelIndex) {
            case 0: {
                this.loadLevelImage("ingame_P_0.oct", 0, 0);
                this.loadLevelImage("ingame_P_0.oct", 11, 11);
                this.loadLevelImage("ingame_P_0.oct", 12, 12);
                this.loadLevelImage("ingame_P_1.oct", 13, 0);
                return;
            }
            case 1: {
                this.loadLevelImage("ingame_P_0.oct", 0, 0);
                this.loadLevelImage("ingame_P_0.oct", 11, 11);
                this.loadLevelImage("ingame_P_0.oct", 12, 12);
                this.loadLevelImage("ingame_P_2.oct", 16, 0);
                return;
            }
            case 2: {
                this.loadLevelImage("ingame_P_0.oct", 0, 0);
                this.loadLevelImage("ingame_P_3.oct", 19, 0);
                this.loadLevelImage("ingame_P_3.oct", 20, 1);
                this.loadLevelImage("ingame_P_3.oct", 21, 2);
                this.loadLevelImage("ingame_P_3.oct", 22, 3);
                this.loadLevelImage("ingame_P_0.oct", 11, 11);
                return;
            }
            case 3: {
                this.loadLevelImage("ingame_P_0.oct", 0, 0);
                this.loadLevelImage("ingame_P_4.oct", 25, 0);
                this.loadLevelImage("ingame_P_0.oct", 11, 11);
                this.loadLevelImage("ingame_P_0.oct", 12, 12);
            }
        }
    }
 // This is the method to load map data corresponding to current Level
    private void loadMap()
    {
        // The map for level 0 is map_1.map, for level 3 map_4.map.
        String fileName = "map_"+(levelIndex + 1)+".map";

        // A missing file gives size 0, and then no map is built and tileMap keeps its earlier
        // value.
        int size=fileSize(fileName);
        byte data[]=new byte[size];
        if(data.length!=0)
        {
            readFileInto(fileName, data,data.length);

            // the last byte holds the number of columns
            mapCols = data[data.length-1];
            // The bytes before the last one form mapRows rows of mapCols codes; leftover bytes are
            // dropped. Example: 241 bytes ending in 8 give 240 / 8 = 30 rows of 8.
            mapRows = (short) ((data.length-1)/mapCols);
            tileMap = new byte[mapRows][mapCols];
            for(int i=0 ;i<mapRows;i++)
            {

                for(int j=0;j<mapCols;j++)
                {
                    // Codes are stored row by row in the file.
                    tileMap[i][j] = data[i*mapCols+j];
                }
            }
        }
    }

    /**
     * Sets the row count and starting row for the map. Example: height 208 gives 208 / 22 = 9
     * remainder 10, so 10 rows; with 100 map rows topRow starts at 100 - 10 - 1 = 89.
     */
    public final void computeVisibleRows() {
        this.visibleRows = (byte)(screenHeight / 22);
        if (screenHeight % 22 != 0) {
            this.visibleRows = (byte)(this.visibleRows + 1);
        }
        this.tilesPerRow = (byte)this.mapCols;
        // Subtracting visibleRows and one more makes the scans over visibleRows + 1 rows end
        // exactly at the map's last row.
        this.topRow = (short)(this.mapRows - this.visibleRows);
        this.topRow = (short)(this.topRow - 1);
        // A fresh array of counts zeroes every tile's hits for the new level.
        this.tileHits = new byte[this.mapRows][this.mapCols];
        int row = 0;
        while (row < this.tileHits.length) {
            int col = 0;
            while (col < this.tileHits[row].length) {
                this.tileHits[row][col] = 0;
                ++col;
            }
            ++row;
        }
    }

    public final void setScroll() {
        // scrollOffset starts 40 screen heights below 0; enemy bands are measured in screen
        // heights from there.
        scrollLimit = 40 * screenHeight;
        this.scrollOffset = -scrollLimit;
        this.stepSize = 2;
        // The first row starts 22 pixels above its place, so scrolling begins mid-tile.
        this.scrollTarget = -22;
    }

    private void stampTime() {
        // Records when the stage or boss fight started.
        this.frameStart = System.currentTimeMillis();
        System.currentTimeMillis();
    }

    private void sampleTime() {
        System.currentTimeMillis();
    }

    private void setupBriefing() {
        // Which texts entry a briefing uses depends on the level and on whether it opens the level
        // or follows its boss.
        if (this.levelIndex == 0) {
            // briefingIndex is the number of entries in the tables for earlier levels, so each level's
            // text begins right after the text of the level before.
            this.briefingIndex = this.openingBriefing ? 0 : briefingPortraits[0].length;
        } else if (this.levelIndex == 1) {
            // Example: if row 0 had 6 entries and row 2 had 4, level 1's opening briefing would
            // start at texts[68 + 3] and its closing one at texts[68 + 5].
            this.briefingIndex = this.openingBriefing ? briefingPortraits[0].length : briefingPortraits[0].length + briefingPortraits[2].length;
        } else if (this.levelIndex == 2) {
            this.briefingIndex = this.openingBriefing ? briefingPortraits[0].length + briefingPortraits[2].length + briefingPortraits[3].length : briefingPortraits[0].length + briefingPortraits[2].length + briefingPortraits[3].length + briefingPortraits[4].length;
        } else if (this.levelIndex == 3) {
            this.briefingIndex = this.openingBriefing ? briefingPortraits[0].length + briefingPortraits[2].length + briefingPortraits[3].length + briefingPortraits[4].length + briefingPortraits[5].length : briefingPortraits[0].length + briefingPortraits[2].length + briefingPortraits[3].length + briefingPortraits[4].length + briefingPortraits[5].length + briefingPortraits[6].length;
        }
        // The sum counts table entries, and text is stored one line per entry pair, so halving it
        // gives the offset into texts.
        this.briefingIndex >>= 1;
        this.pageIndex = 0;
        this.wrapBriefing();
    }

    private void wrapBriefing() {
        // Briefing strings start at index 68 of texts and are wrapped to 95 pixels.
        this.briefingLines = this.uiController.wrapText(smallFont, this.texts[68 + this.briefingIndex], 95);
    }

    private void scrollDown() {
        // Each frame moves scrollOffset by stepSize, as scrollTarget stays at -2 or below.
        if (this.scrollOffset < this.scrollTarget) {
            this.scrollOffset += this.stepSize;
        }
        // scrollTarget steps from -22 to -2 in ten frames; on the eleventh it goes back to -22 and
        // topRow moves up one, so each 22-pixel row takes 11 frames at 2 pixels per frame.
        if (this.scrollTarget < -2) {
            this.scrollTarget += this.stepSize;
            return;
        }
        // Resetting to -22 while lowering topRow keeps the picture moving by 2 pixels: a row at (r
        // - t) * 22 - 2 appears at (r - t + 1) * 22 - 22.
        this.scrollTarget = -22;
        this.topRow = (short)(this.topRow - 1);
        // The stage ends at the top of the map: the scroll stops and the boss fight starts.
        if (this.topRow < 0) {
            this.topRow = 0;
            this.scrollTarget = 0;
            this.setSubState(6);
        }
    }

    private void clearMaps() {
        // After this, no update that reads tileMap or tileHits may run until loadMap and
        // computeVisibleRows build new ones.
        this.tileMap = null;
        this.tileHits = null;
    }

    /**
     * Centres the player near the bottom and resets movement, hits and the 30-frame blink, which
     * handleHit also uses after a lost life.
     */
    private void setupPlayer() {
        this.frameIndex = this.baseFrame;
        // Frame widths come from consecutive playerFrameX entries, so frameIndex + 1 must be a
        // valid index.
        this.playerW = (short)(playerFrameX[this.frameIndex + 1] - playerFrameX[this.frameIndex]);
        // Example: a 176-pixel screen and a 30-pixel frame give x 88 - 15 = 73; on a 208-pixel
        // screen y is 168.
        this.playerX = this.targetX = (short)((screenWidth >> 1) - (this.playerW >> 1));
        this.playerY = this.targetY = (short)(screenHeight - 40);
        this.moveStep = 5;
        this.hitCount = 0;
        this.blinkTimer = 30;
        this.blinkOn = false;
        this.dropFlag = false;
    }

    private void updatePlayer() {
        // The width is read again because the frame can change each frame.
        this.playerW = (short)(playerFrameX[this.frameIndex + 1] - playerFrameX[this.frameIndex]);
        // A target off the left or right edge is pushed back by one step, and the same for the top
        // and bottom (using 20 as the height there).
        if (this.targetX < 0) {
            this.targetX = (short)(this.targetX + this.moveStep);
        } else if (this.targetX + this.playerW >= screenWidth) {
            this.targetX = (short)(this.targetX - this.moveStep);
        }
        if (this.targetY < 0) {
            this.targetY = (short)(this.targetY + this.moveStep);
        } else if (this.targetY + 20 > screenHeight) {
            this.targetY = (short)(this.targetY - this.moveStep);
        }
        // Easing by a quarter of the gap, rounded toward zero: from 100 toward 120 the x goes 105,
        // 108, 111 and stops within 3 pixels of the target.
        this.playerX += (this.targetX - this.playerX) / 4;
        this.playerY += (this.targetY - this.playerY) / 4;
    }

    private void blinkPlayer() {
        // After the blink the player stays visible and the enemy collision checks come back on.
        if (this.blinkTimer == 0) {
            this.blinkOn = true;
            return;
        }
        this.blinkOn = !this.blinkOn;
        // The timer counts down one per frame while visibility toggles, so the blink lasts 30
        // frames.
        this.blinkTimer = (byte)(this.blinkTimer - 1);
        if (this.blinkTimer < 0) {
            this.blinkTimer = 0;
        }
    }

    private void startPlayerExplosion() {
        this.frameIndex = 0;
        // The explosion images are loaded only for this and freed in advancePlayerExplosion.
        this.loadLevelImage("ingame_P_8.oct", 40, 0);
        this.loadLevelImage("ingame_P_8.oct", 41, 1);
        // The marker is placed at the player's centre area; its removal in updateMarkers ends the
        // explosion.
        this.spawnMarker(this.playerX + 15 - 9, this.playerY + 13 - 10, 2, 7);
    }

    private void advancePlayerExplosion() {
        if (this.frameIndex < 3) {
            // The explosion frame rises to 3 and holds there.
            this.frameIndex = (byte)(this.frameIndex + 1);
        }
        // The explosion ends when list 12 has no markers left; this waits for every marker, not
        // just the one spawned above.
        if (this.objects.nodes[12].next == null) {
            this.releaseLevelImage(40);
            this.releaseLevelImage(41);
            this.setSubState(100);
        }
    }

    private void setupWeapon() {
        // A new upgrade tile is picked for the level before the weapon frames are set.
        this.pickBonus();
        this.applyWeaponLevel();
        this.frameCounter = 0;
    }

    private void applyWeaponLevel() {
        // Levels 0 and 1 use single fire, level 2 switches bullet frame, and levels 3 to 5 use
        // baseFrame 4. With baseFrame 4, spawnShot adds a second shot at the player's left edge.
        if (this.weaponLevel >= 0 && this.weaponLevel <= 1) {
            this.baseFrame = 0;
            this.bulletFrame = 0;
            return;
        }
        if (this.weaponLevel == 2) {
            this.baseFrame = 0;
            this.bulletFrame = 1;
            return;
        }
        if (this.weaponLevel >= 3 && this.weaponLevel <= 5) {
            this.baseFrame = 4;
            this.bulletFrame = 1;
        }
    }

    private void spawnShot() {
        // The shot starts at the player's horizontal centre, 14 pixels above it, and rises at
        // stepTable[weaponLevel].
        this.objects.insertAfter(new RisingEntity((short)(this.playerX + (this.playerW >> 1)), (short)(this.playerY - 14), (byte)stepTable[this.weaponLevel], (byte)0), 0);
        // With baseFrame 4 a second shot starts at the player's left edge.
        if (this.baseFrame == 4) {
            this.objects.insertAfter(new RisingEntity(this.playerX, (short)(this.playerY - 14), (byte)stepTable[this.weaponLevel], (byte)0), 0);
        }
    }

    private void removeEntity(Entity entity) {
        // A null entity is ignored.
        if (entity != null) {
            entity.unlink();
        }
    }

    private void updateBullets() {
        // Normal bullets move only when the beam is off; the beam's bullets stay where updateBeam
        // placed them.
        if (!this.beamOn) {
            Entity node = this.objects.nodes[0];
            // Each bullet rises, and one above the top is removed.
            while (node.next != null) {
                RisingEntity bullet = (RisingEntity)(node = node.next);
                bullet.rise();
                if (bullet.posY < 0) {
                    // Stepping back before removal keeps the walk on a node that is still in the
                    // list, so the next pass continues from its next.
                    node = node.prev;
                    this.removeEntity(node.next);
                }
            }
            // Example: with an interval of 4, shots are fired on frames 0, 4, 8 of the counter.
            if (this.frameCounter++ % fireIntervals[this.weaponLevel] == 0) {
                this.spawnShot();
            }
        }
    }

    private void resetStage() {
        // Stage start: score, repair tile and ammo tile are set up; the same runs on game over.
        this.resetScore();
        this.pickRepairTile();
        this.pickAmmoTile();
    }

    private void updateStatus() {
        // Order matters: hits are turned into health loss before handleHit checks health.
        this.formatScore();
        this.applyHits();
        this.handleHit();
    }

    private void resetScore() {
        // 62 pixels from the right edge: 1 + 8 + 30 + 23.
        this.hudX = (short)(screenWidth - 1 - 8 - 30 - 23);
        this.hudY = 1;
        this.score = this.statScore;
    }

    private void formatScore() {
        // Only the padding is built here; each branch sets one fewer zero as the score gains a
        // digit.
        if (this.score < 10) {
            this.scoreText = "   0000";
            return;
        }
        if (this.score < 100) {
            this.scoreText = "   000";
            return;
        }
        if (this.score < 1000) {
            this.scoreText = "   00";
            return;
        }
        if (this.score < 10000) {
            this.scoreText = "   0";
            return;
        }
        this.scoreText = "   ";
    }

    private void handleHit() {
        // Health at or below zero loses a life. The current upgrade pieces are scattered
        // as pickups, the weapon level is reset to 0 and the health is refilled to 10.
        if (this.health <= 0) {
            // Upgrade pickups are dropped, one per weapon level: level 1 drops one and level 5
            // drops five, at speeds from stepSize - 1 upward.
            if (this.weaponLevel == 1) {
                this.spawnPickup(this.playerX - 10, this.playerY - 10, this.stepSize - 1, 30, 68, 18, 0, 4);
            } else if (this.weaponLevel == 2) {
                this.spawnPickup(this.playerX - 10, this.playerY - 10, this.stepSize - 1, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize, 30, 68, 18, 0, 4);
            } else if (this.weaponLevel == 3) {
                this.spawnPickup(this.playerX - 10, this.playerY - 40, this.stepSize - 1, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize + 1, 30, 68, 18, 0, 4);
            } else if (this.weaponLevel == 4) {
                this.spawnPickup(this.playerX - 10, this.playerY - 40, this.stepSize - 1, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize + 1, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize + 2, 30, 68, 18, 0, 4);
            } else if (this.weaponLevel == 5) {
                this.spawnPickup(this.playerX - 10, this.playerY - 40, this.stepSize - 1, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize + 1, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize + 2, 30, 68, 18, 0, 4);
                this.spawnPickup(this.playerX + 10, this.playerY - 10, this.stepSize + 3, 30, 68, 18, 0, 4);
            }
            // The phone vibrates when UiController has vibration enabled.
            this.uiController.vibrateIfEnabled();
            this.lives = (byte)(this.lives - 1);
            this.health = 10;
            this.weaponLevel = 0;
            this.applyWeaponLevel();
            // With lives left the player starts again at the bottom with a fresh blink.
            if (this.lives > 0) {
                this.setupPlayer();
            }
        }
        // With no lives left the count is set back to 1 and the explosion starts, remembering the
        // subState so a boss fight keeps running.
        if (this.lives <= 0) {
            this.lives = 1;
            this.returnSubState = this.subState;
            this.setSubState(10);
        }
    }

    private void pickRepairTile() {
        this.hitsPerPoint = 3;
        // A tile code picked at random from repairTiles will drop health pickups in this stage.
        this.repairTile = (byte)repairTiles[GameUtils.randomBelow(repairTiles.length)];
    }

    private void repair() {
        // One repair pickup adds one point, up to 10.
        this.health = (byte)(this.health + 1);
        if (this.health > 10) {
            this.health = 10;
        }
    }

    private void applyHits() {
        // Every hitsPerPoint hits (3 by default) cost one point of health; a leftover below
        // hitsPerPoint carries over. Example: hitCount 7 with hitsPerPoint 3 costs 2 points and
        // leaves 1.
        // If a count that is not a multiple of 3 equals hitsPerPoint exactly, neither branch runs.
        if (this.hitCount % this.hitsPerPoint == 0) {
            this.health -= this.hitCount / this.hitsPerPoint;
            this.hitCount = 0;
            return;
        }
        if (this.hitCount > this.hitsPerPoint) {
            this.health -= this.hitCount / this.hitsPerPoint;
            this.hitCount %= this.hitsPerPoint;
        }
    }

    private void pickBonus() {
        // A random code from upgradeTiles; destroying a tile with this code drops an upgrade
        // pickup.
        this.upgradeTile = (byte)upgradeTiles[GameUtils.randomBelow(upgradeTiles.length)];
    }

    private void upgradeWeapon() {
        // The level stops at 5, so further upgrades only pick a new tile.
        if (this.weaponLevel < 5) {
            this.weaponLevel = (byte)(this.weaponLevel + 1);
        }
        // Reaching level 3 sets dropFlag.
        if (this.weaponLevel == 3) {
            this.dropFlag = true;
        }
        // A new random upgrade tile is chosen after each pickup, which may repeat the old one.
        this.upgradeTile = (byte)upgradeTiles[GameUtils.randomBelow(upgradeTiles.length)];
        this.applyWeaponLevel();
    }

    private void spawnPickup(int x, int y, int speed, int imageId, int sheetWidth, int frameHeight, int frame, int frameCount) {
        // Pickups are kept in list 13, which updatePickups and checkPowerUps walk.
        this.objects.insertAfter(new AnimatedSprite((short)x, (short)y, (byte)speed, (short)imageId, (byte)sheetWidth, (byte)frameHeight, (byte)frame, (byte)frameCount), 13);
        // Pickup images load on demand from ingame_P_5: slot 29 is entry 0, 30 entry 1 and 31
        // entry 2; a filled slot is left as it is.
        this.loadLevelImage("ingame_P_5.oct", imageId, imageId - 29);
    }

    private void removePickup(Entity entity, int code) {
        if (entity != null) {
            entity.unlink();
        }
    }

    private void updatePickups() {
        Entity node;
        // With no pickups left, their images are freed; spawnPickup reloads them when needed.
        if ((node = this.objects.nodes[13]).next == null) {
            // Pickup images are freed once no pickups are left, and spawnPickup reloads them on
            // demand.
            this.releaseLevelImage(29);
            this.releaseLevelImage(30);
            this.releaseLevelImage(31);
        }
        while (node.next != null) {
            AnimatedSprite sprite = (AnimatedSprite)(node = node.next);
            sprite.update();
            // A pickup is kept while it is inside the bottom and right edges, and removed once
            // past either.
            if (sprite.posY <= screenHeight && sprite.posX <= screenWidth) {
                continue;
            }
            this.removePickup(node, sprite.code);
        }
    }

    private void pickAmmoTile() {
        // Picks the ammo tile and turns the beam off, with beamStarting set so the next beam
        // builds a fresh column.
        this.ammoTile = (byte)radarTiles[0][GameUtils.randomBelow(radarTiles.length)];
        this.beamOn = false;
        this.beamStarting = true;
    }

    private void clearBullets() {
        // Removes every player bullet by unlinking the first one until the head has no next.
        Entity entity = this.objects.nodes[0];
        while (entity.next != null) {
            entity.next.unlink();
        }
    }

    private void addAmmo() {
        // The cap equals the amount added, so any ammo pickup fills ammo to 20.
        this.ammo = (byte)(this.ammo + 20);
        if (this.ammo > 20) {
            this.ammo = 20;
        }
    }

    /**
     * Runs the beam: the first frame builds a column of bullets, later frames cost one ammo each,
     * and empty ammo stops it.
     */
    private void updateBeam() {
        if (this.beamOn) {
            // With no ammo the beam stops, its bullets are cleared and the straight frame comes
            // back.
            if (this.ammo <= 0) {
                this.ammo = 0;
                this.beamOn = false;
                this.beamStarting = true;
                this.clearBullets();
                this.frameIndex = this.baseFrame;
                this.updatePlayer();
                return;
            }
            // First beam frame: frame 7, old bullets cleared, and a new column placed.
            if (this.beamStarting) {
                this.frameIndex = 7;
                this.beamStarting = false;
                this.clearBullets();
                // fills the column above the player with a beam of bullets
                for (int y = this.playerY + 14; y >= -7; y -= 7) {
                    // The column is centred on frame 8's width less 3; with playerY 168 it spans y
                    // 182 down to -7 in 7-pixel steps, 28 bullets.
                    this.objects.insertAfter(new RisingEntity((short)(this.playerX + (playerFrameX[9] - playerFrameX[8] >> 1) - 3), (short)y, (byte)stepTable[this.weaponLevel], (byte)0), 0);
                }
            } else {
                // Later frames show frame 8, alternate beamFrame between 0 and 1, and use one
                // ammo; 20 ammo lasts 20 frames.
                this.frameIndex = 8;
                this.beamFrame = (byte)(++this.beamFrame % 2);
                this.ammo = (byte)(this.ammo - 1);
            }
            this.updatePlayer();
        }
    }

    private void setupBoss() {
        // Sets the boss for the level: start position, size, sheets, directions, part count and
        // hit limit, and part tables.
        switch (this.levelIndex) {
            case 0: {
                // The level 0 boss starts centred just above the screen, moving down, with no
                // horizontal step.
                this.bossX = (short)(halfWidth - 44);
                this.bossY = -66;
                this.bossW = 88;
                this.bossH = 66;
                this.bossSheet = 14;
                this.bossWreckSheet = 15;
                this.bossDirRight = false;
                this.bossDirLeft = false;
                this.bossUp = false;
                this.bossDown = true;
                this.partHits = new byte[6];
                this.partMaxHits = 5;
                this.partCount = 6;
                for (int part = 0; part < 6; part++) {
                    this.partHits[part] = 0;
                }
                this.bossStepX = 0;
                this.bossStepY = 1;
                this.partOffX = boss1PartX;
                this.partOffY = boss1PartY;
                this.partW = boss1PartW;
                this.partH = boss1PartH;
                break;
            }
            case 1: {
                // The level 1 boss starts fully off the left edge, moving right 2 per frame and
                // down 1 per frame.
                this.bossX = -125;
                this.bossY = 0;
                this.bossW = 125;
                this.bossH = 105;
                this.bossSheet = 17;
                this.bossWreckSheet = 18;
                this.bossDirRight = true;
                this.bossDirLeft = false;
                this.bossUp = false;
                this.bossDown = true;
                this.partHits = new byte[9];
                this.partMaxHits = 5;
                this.partCount = 9;
                for (int part = 0; part < 9; part++) {
                    this.partHits[part] = 0;
                }
                this.bossStepX = 2;
                this.bossStepY = 1;
                this.partOffX = boss2PartX;
                this.partOffY = boss2PartY;
                this.partW = boss2PartW;
                this.partH = boss2PartH;
                this.flip = -1;
                break;
            }
            case 2: {
                // The level 2 boss starts at the left edge above the screen, moving right 1 and
                // down 2 per frame.
                this.bossX = 0;
                this.bossY = -110;
                this.bossW = 155;
                this.bossH = 110;
                this.bossSheet = 23;
                this.bossWreckSheet = 24;
                this.bossDirRight = true;
                this.bossDirLeft = false;
                this.bossUp = false;
                this.bossDown = true;
                this.partHits = new byte[8];
                this.partMaxHits = 5;
                this.partCount = 8;
                for (int part = 0; part < 8; part++) {
                    this.partHits[part] = 0;
                }
                this.bossStepX = 1;
                this.bossStepY = 2;
                this.partOffX = boss3PartX;
                this.partOffY = boss3PartY;
                this.partW = boss3PartW;
                this.partH = boss3PartH;
                break;
            }
            case 3: {
                // The level 3 boss is one part with a limit of 100 hits; its animation starts from
                // the first bossStateOrder entry.
                this.bossX = (short)(halfWidth - 36);
                this.bossY = -77;
                this.bossW = 73;
                this.bossH = 77;
                this.bossSheet = 27;
                this.bossDirRight = true;
                this.bossDirLeft = false;
                this.bossUp = false;
                this.bossDown = true;
                this.partHits = new byte[1];
                this.partMaxHits = 100;
                this.partCount = 1;
                this.partHits[0] = 0;
                this.bossStepX = 1;
                this.bossStepY = 1;
                this.animIndex = 0;
                this.animState = (byte)bossStateOrder[this.animIndex];
                this.animTick = 0;
                break;
            }
        }
        // Resetting the counters lets the boss's first volleys fire.
        this.rowCounter = 0;
        this.spawnTimerC = 0;
    }

    private void updateCombat() {
        // Contact with the boss is not checked during the player's explosion.
        if (this.subState != 10) {
            this.checkCollisionBossnPlayer();
        }
        // Levels 0 to 2 use per-part hit boxes; level 3 uses one box and also checks the falling
        // gun.
        if (this.levelIndex != 3) {
            this.checkCollisionPlayerBulletnBigBoss();
        } else {
            this.checkCollisionPlayerBulletnIRONMONGER();
            this.checkIronmongerHits();
        }
        this.checkBossShotsOnPlayer();
        if (this.levelIndex == 3) {
            this.checkRocketsOnBoss();
        }
        this.moveBoss();
        if (this.levelIndex == 3) {
            this.animateBoss();
        }
        this.updateTimers();
        // Killing the boss gives 100 points, clears every entity list and the music, and starts
        // the defeat.
        if (this.checkBossDead()) {
            this.score += 100;
            this.clearObjects();
            this.soundPlayer.stopSound();
            this.setSubState(7);
        }
    }

    /**
     * Moves the boss one step in x and y, bouncing between the screen edges and between -bossH / 4
     * and bossH / 4. Example: level 0 with bossH 66 goes from -66 down to 15 and then between -16
     * and 15.
     */
    private void moveBoss() {
        if (this.bossDirRight) {
            // Moving right and passing the right edge steps back and turns left; level 0 has no
            // horizontal flag set, so it does not move sideways.
            this.bossX = (short)(this.bossX + this.bossStepX);
            if (this.bossX + this.bossW >= screenWidth) {
                this.bossX = (short)(this.bossX - this.bossStepX);
                this.bossDirRight = false;
                this.bossDirLeft = true;
            }
        } else if (this.bossDirLeft) {
            this.bossX = (short)(this.bossX - this.bossStepX);
            if (this.bossX < 0) {
                this.bossX = 0;
                this.bossDirRight = true;
                this.bossDirLeft = false;
            }
        }
        if (this.bossUp) {
            this.bossY = (short)(this.bossY - this.bossStepY);
            // Passing the top limit steps back and turns down.
            if (this.bossY < -(this.bossH >> 2)) {
                this.bossY = (short)(this.bossY + this.bossStepY);
                this.bossDown = true;
                this.bossUp = false;
            }
        } else if (this.bossDown) {
            this.bossY = (short)(this.bossY + this.bossStepY);
            // Reaching the bottom limit steps back and turns up.
            if (this.bossY >= this.bossH >> 2) {
                this.bossY = (short)(this.bossY - this.bossStepY);
                this.bossDown = false;
                this.bossUp = true;
            }
        }
        if (this.levelIndex == 1) {
            // The level 1 boss alternates flip between 0 and 1 each frame.
            this.flip = (byte)(++this.flip % 2);
        }
    }

    private void animateBoss() {
        this.animTick = (byte)(this.animTick + 1);
        // Each animation state lasts as many ticks as its bossAnimations row has entries. After that
        // the next state comes from bossStateOrder.
        if (this.animTick >= bossAnimations[this.animState].length) {
            this.animTick = 0;
            this.animIndex = (byte)(this.animIndex + 1);
            if (this.animIndex >= bossStateOrder.length) {
                this.animIndex = 0;
            }
            // The rocket-hit state 4 always goes to state 5 and drops the gun.
            if (this.animState == 4) {
                this.animState = 5;
                this.animIndex = 0;
                this.startGunFire();
            } else if (this.animState == 5) {
                // State 5 lasts until the gun has fallen off the screen, then the order starts
                // again from its first entry.
                if (!this.gunActive) {
                    this.animIndex = 0;
                    this.animState = (byte)bossStateOrder[this.animIndex];
                    this.animTick = 0;
                }
            } else {
                this.animState = (byte)bossStateOrder[this.animIndex];
            }
        }
        // The gun falls while active, whatever the current state.
        if (this.gunActive) {
            this.moveGun();
        }
    }

    private void updateTimers() {
        // Boss fire uses the same list updates as the stage, which choose boss parts instead of
        // tiles when subState is not 5.
        this.updateGunTurrets();
        this.updateStarBursts();
        this.updateCannonBalls();
        this.updateLasers();
        if (this.levelIndex == 3) {
            this.updateRockets();
        }
    }

    private boolean checkBossDead() {
        // A part at or below partMaxHits keeps the boss alive; with a limit of 5, each part needs
        // 6 hits.
        for (int part = 0; part < this.partHits.length; part++) {
            if (this.partHits[part] <= this.partMaxHits) {
                return false;
            }
        }
        return true;
    }

    private void resetExplosionRounds() {
        // Levels 0 to 2 play 5 rounds of explosions; level 3 starts at 90 and plays 10 to reach
        // 100.
        if (this.levelIndex != 3) {
            this.explosionRounds = 0;
            return;
        }
        this.explosionRounds = (byte)(this.partMaxHits - 10);
    }

    private void updateDefeat() {
        // A new round starts only after every marker of the previous round has finished.
        if (this.objects.nodes[12].next == null) {
            if (this.explosionRounds >= this.partMaxHits) {
                // After the rounds, levels 1 to 3 show their closing briefing; level 0 goes
                // straight to the wipe.
                if (this.levelIndex != 0) {
                    this.setSubState(3);
                    return;
                }
                this.setSubState(8);
                return;
            }
            // Each round places markers at a random point along the top, at a random point inside
            // the boss and at the boss's left edge.
            int x = GameUtils.randomRange(this.bossX, this.bossX + this.bossW - 9);
            this.pauseFor(4L);
            int y = GameUtils.randomRange(this.bossY, this.bossY + this.bossH - 10);
            this.spawnMarker(x, this.bossY, 2, 7);
            this.spawnMarker(x, y, 1, 2);
            this.spawnMarker(this.bossX, y, 1, 4);
            this.explosionRounds = (byte)(this.explosionRounds + 1);
        }
    }

    private void clearRunFlag() {
        // Cleared at setup so the first mig band of a new level can launch a pair.
        this.migActive = false;
    }

    // spawns enemy fire of the given kind from every visible tile that carries such a shooter
    private void fireFromTiles(int kind) {
        // Scans every visible row and column for tiles of the given kind that are not yet
        // destroyed, and spawns their fire: 1 turrets, 2 star-burst emitters, 3 lasers, 4 tanks, 9
        // ships.
        for (int row = this.topRow; row < this.topRow + this.visibleRows + 1; row++) {
            for (int col = 0; col < this.tilesPerRow; col++) {
                // Turrets fire while they have 2 or fewer hits; the third hit destroys them.
                if (this.tileMap[row][col] == shooterTiles[0][0] && kind == 1 && this.tileHits[row][col] <= 2) {
                    // Turrets in the left half fire only when toggleSide is set, those in the
                    // right half only when it is clear; a column whose x equals halfWidth exactly,
                    // such as column 4 on a 176-pixel screen, does not fire.
                    if (col * 22 < halfWidth) {
                        int offsetX = 0;
                        int offsetY = 0;
                        // The muzzle offset follows the turret's aim frame 0 to 2.
                        if (this.turretFrame == 0) {
                            offsetX = 17;
                            offsetY = 22;
                        }
                        if (this.turretFrame == 1) {
                            offsetX = 22;
                            offsetY = 22;
                        }
                        if (this.turretFrame == 2) {
                            offsetX = 22;
                            offsetY = 17;
                        }
                        // Left turrets aim at a point right of the centre, 10 pixels further per
                        // rowCounter, at the bottom of the screen.
                        if (this.toggleSide) {
                            this.spawnGroundBullet(col * 22 + offsetX, (row - this.topRow) * 22 + this.scrollTarget + offsetY, (screenWidth >> 1) + 10 * this.rowCounter, screenHeight, 1);
                        }
                    } else if (col * 22 > halfWidth) {
                        // Right turrets use offsets toward their left side and aim left of the
                        // centre.
                        int offsetX = 0;
                        int offsetY = 0;
                        if (this.turretFrame == 0) {
                            offsetX = 5;
                            offsetY = 22;
                        }
                        if (this.turretFrame == 1) {
                            offsetX = 0;
                            offsetY = 22;
                        }
                        if (this.turretFrame == 2) {
                            offsetX = 0;
                            offsetY = 17;
                        }
                        if (!this.toggleSide) {
                            this.spawnGroundBullet(col * 22 + offsetX, (row - this.topRow) * 22 + this.scrollTarget + offsetY, (screenWidth >> 1) - 10 * this.rowCounter, screenHeight, 2);
                        }
                    }
                }
                // These emitters send four bursts from their right side in directions 1 to 4; the
                // next kind sends four from their left in directions 5 to 8.
                if (this.tileMap[row][col] == shooterTiles[0][1] && kind == 2 && this.tileHits[row][col] <= 2) {
                    this.spawnStarBurst(col * 22 + 18, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, 4, 1);
                    this.spawnStarBurst(col * 22 + 18, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, 4, 2);
                    this.spawnStarBurst(col * 22 + 18, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, 4, 3);
                    this.spawnStarBurst(col * 22 + 18, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, 4, 4);
                }
                if (this.tileMap[row][col] == shooterTiles[0][2] && kind == 2 && this.tileHits[row][col] <= 2) {
                    this.spawnStarBurst(col * 22 - 4, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, 3, 5);
                    this.spawnStarBurst(col * 22 - 4, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, 3, 6);
                    this.spawnStarBurst(col * 22 - 4, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, 3, 7);
                    this.spawnStarBurst(col * 22 - 4, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, 3, 8);
                }
                // Laser tiles fire while they have 3 or fewer hits; the fourth hit destroys them.
                if (this.tileMap[row][col] == shooterTiles[0][6] && kind == 3 && this.tileHits[row][col] <= 3) {
                    this.spawnLaser(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, this.stepSize, 1);
                }
                if (this.tileMap[row][col] == shooterTiles[0][5] && kind == 3 && this.tileHits[row][col] <= 3) {
                    this.spawnLaser(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11 - 4, this.stepSize, 2);
                }
                // Tanks send three cannon balls, in directions 8, 4 and 7, from 32 pixels below
                // the tile's top.
                if (this.tileMap[row][col] == shooterTiles[0][3] && kind == 4 && this.tileHits[row][col] <= 3) {
                    this.spawnCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 44 - 12, 8, true);
                    this.spawnCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 44 - 12, 4, false);
                    this.spawnCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 44 - 12, 7, false);
                }
                // The three ship tiles each send three ship cannon balls in directions 8, 4 and 7.
                if (this.tileMap[row][col] == shooterTiles[0][7] && kind == 9 && this.tileHits[row][col] <= 3) {
                    this.spawnShipCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22 - 6, 8, true);
                    this.spawnShipCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22 - 6, 4, false);
                    this.spawnShipCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22 - 6, 7, false);
                }
                if (this.tileMap[row][col] == shooterTiles[0][8] && kind == 9 && this.tileHits[row][col] <= 3) {
                    this.spawnShipCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22 - 6, 8, true);
                    this.spawnShipCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22 - 6, 4, false);
                    this.spawnShipCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22 - 6, 7, false);
                }
                if (this.tileMap[row][col] == shooterTiles[0][10] && kind == 9 && this.tileHits[row][col] <= 3) {
                    this.spawnShipCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22 + 11 - 6, 8, true);
                    this.spawnShipCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22 + 11 - 6, 4, false);
                    this.spawnShipCannonBall(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22 + 11 - 6, 7, false);
                }
            }
        }
    }

    private void clearObjects() {
        // Empties every entity list by unlinking the first entity after the head until none is
        // left.
        for (int list = 0; list < this.objects.nodes.length; list++) {
            Entity node = this.objects.nodes[list];
            while (node.next != null) {
                node = node.next.prev;
                node.next.unlink();
            }
        }
    }

    private void spawnGroundBullet(int x, int y, int destX, int destY, int direction) {
        // Ground bullets go into list 1 at speed 4 with frame 0.
        this.objects.insertAfter(new GroundBullet((short)x, (short)y, (short)destX, (short)destY, (byte)4, (byte)direction, (byte)0), 1);
    }

    private void removeNode(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    /**
     * Fires and moves ground bullets. When the list is empty a new volley starts, from turret
     * tiles in the stage or from living boss parts; while bullets fly, rowCounter triggers more
     * volleys at 5 and 10.
     */
    private void updateGunTurrets() {
        Entity node;
        if ((node = this.objects.nodes[1]).next == null) {
            this.turretFrame = 0;
            this.rowCounter = 0;
            this.toggleSide = !this.toggleSide;
            // In the stage, turrets fire from the tiles; in the boss fight each level uses its own
            // pair of parts.
            if (this.subState == 5) {
                this.fireFromTiles(1);
            } else if (this.levelIndex == 0) {
                if (this.partHits[0] <= this.partMaxHits) {
                    // Boss part bullets start at the part's centre and aim right off the screen or
                    // left of it, further out as rowCounter grows.
                    this.spawnGroundBullet(this.bossX + this.partOffX[0] + (this.partW[0] >> 1), this.bossY + this.partOffY[0] + (this.partH[0] >> 1), screenWidth + 10 * this.rowCounter, screenHeight, 1);
                }
                if (this.partHits[2] <= this.partMaxHits) {
                    this.spawnGroundBullet(this.bossX + this.partOffX[2] + (this.partW[2] >> 1), this.bossY + this.partOffY[2] + (this.partH[2] >> 1), -10 * this.rowCounter, screenHeight, 2);
                }
            } else if (this.levelIndex == 1) {
                if (this.partHits[4] <= this.partMaxHits) {
                    this.spawnGroundBullet(this.bossX + this.partOffX[4] + (this.partW[4] >> 1), this.bossY + this.partOffY[4] + (this.partH[4] >> 1), screenWidth + 10 * this.rowCounter, screenHeight, 1);
                }
                if (this.partHits[6] <= this.partMaxHits) {
                    this.spawnGroundBullet(this.bossX + this.partOffX[6] + (this.partW[6] >> 1), this.bossY + this.partOffY[6] + (this.partH[6] >> 1), -10 * this.rowCounter, screenHeight, 2);
                }
            } else if (this.levelIndex == 2) {
                if (this.partHits[2] <= this.partMaxHits) {
                    this.spawnGroundBullet(this.bossX + this.partOffX[2] + (this.partW[2] >> 1), this.bossY + this.partOffY[2] + this.partH[2], screenWidth + 10 * this.rowCounter, screenHeight, 1);
                }
                if (this.partHits[6] <= this.partMaxHits) {
                    this.spawnGroundBullet(this.bossX + this.partOffX[6] + (this.partW[6] >> 1), this.bossY + this.partOffY[6] + this.partH[6], -10 * this.rowCounter, screenHeight, 2);
                }
            }
        }
        while (node.next != null) {
            // rowCounter counts each bullet walked, across frames, since the list was last empty.
            this.rowCounter = (byte)(this.rowCounter + 1);
            GroundBullet bullet = (GroundBullet)(node = node.next);
            bullet.update();
            // The bullet frame cycles 0, 1, 2.
            bullet.frame = (byte)(++bullet.frame % 3);
            // Direction 1 bullets leave at the bottom or right edge, direction 2 at the bottom or
            // left edge.
            if (bullet.direction == 1) {
                if (bullet.posY >= screenHeight || bullet.posX >= screenWidth) {
                    node = node.prev;
                    this.removeNode(node.next);
                }
            } else if (bullet.direction == 2 && (bullet.posY >= screenHeight || bullet.posX < 0)) {
                node = node.prev;
                this.removeNode(node.next);
            }
            // Extra volleys at counts 5 and 10; in the stage the turrets turn one aim frame
            // further each time, up to 2.
            if (this.rowCounter <= 10 && this.rowCounter % 5 == 0) {
                if (this.subState == 5) {
                    if (this.turretFrame < 2) {
                        this.turretFrame = (byte)(this.turretFrame + 1);
                    }
                    this.fireFromTiles(1);
                } else if (this.levelIndex == 0) {
                    if (this.partHits[0] <= this.partMaxHits) {
                        this.spawnGroundBullet(this.bossX + this.partOffX[0] + (this.partW[0] >> 1), this.bossY + this.partOffY[0] + (this.partH[0] >> 1), screenWidth + 10 * this.rowCounter, screenHeight, 1);
                    }
                    if (this.partHits[2] <= this.partMaxHits) {
                        this.spawnGroundBullet(this.bossX + this.partOffX[2] + (this.partW[2] >> 1), this.bossY + this.partOffY[2] + (this.partH[2] >> 1), -10 * this.rowCounter, screenHeight, 2);
                    }
                } else if (this.levelIndex == 1) {
                    if (this.partHits[4] <= this.partMaxHits) {
                        this.spawnGroundBullet(this.bossX + this.partOffX[4] + (this.partW[4] >> 1), this.bossY + this.partOffY[4] + (this.partH[4] >> 1), screenWidth + 10 * this.rowCounter, screenHeight, 1);
                    }
                    if (this.partHits[6] <= this.partMaxHits) {
                        this.spawnGroundBullet(this.bossX + this.partOffX[6] + (this.partW[6] >> 1), this.bossY + this.partOffY[6] + (this.partH[6] >> 1), -10 * this.rowCounter, screenHeight, 2);
                    }
                } else if (this.levelIndex == 2) {
                    if (this.partHits[2] <= this.partMaxHits) {
                        this.spawnGroundBullet(this.bossX + this.partOffX[2] + (this.partW[2] >> 1), this.bossY + this.partOffY[2] + this.partH[2], screenWidth + 10 * this.rowCounter, screenHeight, 1);
                    }
                    if (this.partHits[6] <= this.partMaxHits) {
                        this.spawnGroundBullet(this.bossX + this.partOffX[6] + (this.partW[6] >> 1), this.bossY + this.partOffY[6] + this.partH[6], -10 * this.rowCounter, screenHeight, 2);
                    }
                }
            }
            // Past 10 the counter is parked at 100, so no more volleys come until the list empties
            // and it is reset.
            if (this.rowCounter > 10) {
                this.rowCounter = 100;
            }
        }
    }

    private void spawnStarBurst(int x, int y, int speed, int direction) {
        // Star bursts go into list 2 with frame 0.
        this.objects.insertAfter(new EightWayMover((short)x, (short)y, (byte)speed, (byte)direction, (byte)0), 2);
    }

    private void removeStarBurst(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    /**
     * Fires and moves star bursts; a new set is fired when the list is empty, from tiles in the
     * stage or from living boss parts.
     */
    private void updateStarBursts() {
        Entity node;
        if ((node = this.objects.nodes[2]).next == null) {
            this.shotCounter = 0;
            if (this.subState == 5) {
                this.fireFromTiles(2);
            } else if (this.levelIndex == 0) {
                if (this.partHits[3] <= this.partMaxHits) {
                    this.spawnStarBurst(this.bossX + this.partOffX[3] + (this.partW[3] >> 1) - 4, this.bossY + this.partOffY[3] + (this.partH[3] >> 1) - 4, 3, 2);
                    this.spawnStarBurst(this.bossX + this.partOffX[3] + (this.partW[3] >> 1) - 4, this.bossY + this.partOffY[3] + (this.partH[3] >> 1) - 4, 3, 4);
                    this.spawnStarBurst(this.bossX + this.partOffX[3] + (this.partW[3] >> 1) - 4, this.bossY + this.partOffY[3] + (this.partH[3] >> 1) - 4, 3, 7);
                    this.spawnStarBurst(this.bossX + this.partOffX[3] + (this.partW[3] >> 1) - 4, this.bossY + this.partOffY[3] + (this.partH[3] >> 1) - 4, 3, 8);
                }
                if (this.partHits[5] <= this.partMaxHits) {
                    this.spawnStarBurst(this.bossX + this.partOffX[5] + (this.partW[5] >> 1) - 4, this.bossY + this.partOffY[5] + (this.partH[5] >> 1) - 4, 3, 1);
                    this.spawnStarBurst(this.bossX + this.partOffX[5] + (this.partW[5] >> 1) - 4, this.bossY + this.partOffY[5] + (this.partH[5] >> 1) - 4, 3, 4);
                    this.spawnStarBurst(this.bossX + this.partOffX[5] + (this.partW[5] >> 1) - 4, this.bossY + this.partOffY[5] + (this.partH[5] >> 1) - 4, 3, 7);
                    this.spawnStarBurst(this.bossX + this.partOffX[5] + (this.partW[5] >> 1) - 4, this.bossY + this.partOffY[5] + (this.partH[5] >> 1) - 4, 3, 8);
                }
            } else if (this.levelIndex == 1) {
                if (this.partHits[1] <= this.partMaxHits) {
                    this.spawnStarBurst(this.bossX + this.partOffX[1] + (this.partW[1] >> 1) - 4, this.bossY + this.partOffY[1] + (this.partH[1] >> 1) - 4, 3, 2);
                    this.spawnStarBurst(this.bossX + this.partOffX[1] + (this.partW[1] >> 1) - 4, this.bossY + this.partOffY[1] + (this.partH[1] >> 1) - 4, 3, 1);
                    this.spawnStarBurst(this.bossX + this.partOffX[1] + (this.partW[1] >> 1) - 4, this.bossY + this.partOffY[1] + (this.partH[1] >> 1) - 4, 3, 4);
                    this.spawnStarBurst(this.bossX + this.partOffX[1] + (this.partW[1] >> 1) - 4, this.bossY + this.partOffY[1] + (this.partH[1] >> 1) - 4, 3, 7);
                    this.spawnStarBurst(this.bossX + this.partOffX[1] + (this.partW[1] >> 1) - 4, this.bossY + this.partOffY[1] + (this.partH[1] >> 1) - 4, 3, 8);
                }
            } else if (this.levelIndex == 2 && this.partHits[0] <= this.partMaxHits) {
                this.spawnStarBurst(this.bossX + this.partOffX[0] + (this.partW[0] >> 1) - 4, this.bossY + this.partOffY[0] + this.partH[0] - 4, 3, 4);
                this.spawnStarBurst(this.bossX + this.partOffX[0] + (this.partW[0] >> 1) - 4, this.bossY + this.partOffY[0] + this.partH[0] - 4, 3, 7);
                this.spawnStarBurst(this.bossX + this.partOffX[0] + (this.partW[0] >> 1) - 4, this.bossY + this.partOffY[0] + this.partH[0] - 4, 3, 8);
            }
        }
        // The level 3 boss fires three downward bursts on every tenth frame in which animation
        // state 2 shows entry 6.
        if (this.subState == 6 && this.levelIndex == 3 && this.animState == 2 && bossAnimations[this.animState][this.animTick] == 6 && this.shotCounter++ % 10 == 0) {
            this.spawnStarBurst(this.bossX + 36, this.bossY + 77, 3, 4);
            this.spawnStarBurst(this.bossX + 36, this.bossY + 77, 3, 7);
            this.spawnStarBurst(this.bossX + 36, this.bossY + 77, 3, 8);
        }
        while (node.next != null) {
            EightWayMover mover = (EightWayMover)(node = node.next);
            mover.update();
            // The burst frame cycles 0 to 3.
            mover.frame = (byte)(++mover.frame % 4);
            boolean offScreen = false;
            // Each direction has its own exit test: 1 past the right edge, 2 past the left, 3
            // above the top, 4 below the bottom, and 5 to 8 the two edges of each diagonal.
            switch (mover.direction) {
                case 1: {
                    if (mover.posX > screenWidth) {
                        offScreen = true;
                    }
                    break;
                }
                case 2: {
                    if (mover.posX < 0) {
                        offScreen = true;
                    }
                    break;
                }
                case 3: {
                    if (mover.posY < 0) {
                        offScreen = true;
                    }
                    break;
                }
                case 4: {
                    if (mover.posY > screenHeight) {
                        offScreen = true;
                    }
                    break;
                }
                case 5: {
                    if (mover.posY >= 0 && mover.posX <= screenWidth) break;
                    offScreen = true;
                    break;
                }
                case 6: {
                    if (mover.posY >= 0 && mover.posX >= 0) break;
                    offScreen = true;
                    break;
                }
                case 7: {
                    if (mover.posY <= screenHeight && mover.posX <= screenWidth) break;
                    offScreen = true;
                    break;
                }
                case 8: {
                    if (mover.posY <= screenHeight && mover.posX >= 0) break;
                    offScreen = true;
                    break;
                }
            }
            if (offScreen) {
                node = node.prev;
                this.removeStarBurst(node.next);
            }
        }
    }

    private void spawnLaser(int x, int y, int speed, int direction) {
        // Lasers go into list 3.
        this.objects.insertAfter(new CardinalMover((short)x, (short)y, (byte)speed, (byte)direction), 3);
    }

    private void removeLaser(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    /**
     * Fires and ages lasers. Horizontal lasers from tiles and vertical ones from boss parts both
     * live in list 3 and are timed by spawnTimerA and spawnTimerB.
     */
    private void updateLasers() {
        Entity node;
        // A new laser needs an empty list and both timers past 20; B only counts once A is past
        // 20, so from a reset it takes about 42 empty frames.
        if ((node = this.objects.nodes[3]).next == null && ++this.spawnTimerA > 20 && this.spawnTimerB++ > 20) {
            if (this.subState == 5) {
                this.fireFromTiles(3);
            } else {
                // The boss lasers go downward, direction 7 while the boss moves right and 8
                // otherwise.
                if (this.levelIndex == 0 && this.partHits[4] <= this.partMaxHits) {
                    if (this.bossDirRight) {
                        this.spawnLaser(this.bossX + this.partOffX[4] + (this.partW[4] >> 1) - 1, this.bossY + this.partOffY[4] + this.partH[4], this.bossStepX, 7);
                    } else {
                        this.spawnLaser(this.bossX + this.partOffX[4] + (this.partW[4] >> 1) - 1, this.bossY + this.partOffY[4] + this.partH[4], this.bossStepX, 8);
                    }
                }
                if (this.levelIndex == 1) {
                    if (this.partHits[5] <= this.partMaxHits) {
                        if (this.bossDirRight) {
                            this.spawnLaser(this.bossX + this.partOffX[5] + (this.partW[5] >> 1) - 3, this.bossY + this.partOffY[5] + this.partH[5], this.bossStepX, 7);
                        } else {
                            this.spawnLaser(this.bossX + this.partOffX[5] + (this.partW[5] >> 1) - 3, this.bossY + this.partOffY[5] + this.partH[5], this.bossStepX, 8);
                        }
                    }
                } else if (this.levelIndex == 2) {
                    if (this.partHits[3] <= this.partMaxHits) {
                        if (this.bossDirRight) {
                            this.spawnLaser(this.bossX + this.partOffX[3] + (this.partW[3] >> 1) - 3, this.bossY + this.partOffY[3] + this.partH[3], this.bossStepX, 7);
                        } else {
                            this.spawnLaser(this.bossX + this.partOffX[3] + (this.partW[3] >> 1), this.bossY + this.partOffY[3] + this.partH[3], this.bossStepX, 8);
                        }
                    }
                    if (this.partHits[5] <= this.partMaxHits) {
                        if (this.bossDirRight) {
                            this.spawnLaser(this.bossX + this.partOffX[5] + (this.partW[5] >> 1) - 3, this.bossY + this.partOffY[5] + this.partH[5], this.bossStepX, 7);
                        } else {
                            this.spawnLaser(this.bossX + this.partOffX[5] + (this.partW[5] >> 1), this.bossY + this.partOffY[5] + this.partH[5], this.bossStepX, 8);
                        }
                    }
                } else if (this.levelIndex == 3 && this.animState == 3) {
                    if (this.bossDirRight) {
                        this.spawnLaser(this.bossX + 36 - 3 + 8, this.bossY + 38 + 5, this.bossStepX, 7);
                    } else {
                        this.spawnLaser(this.bossX + 36 + 8, this.bossY + 38 + 5, this.bossStepX, 8);
                    }
                }
            }
            // Both timers start again after each firing.
            this.spawnTimerA = 0;
            this.spawnTimerB = 0;
        }
        while (node.next != null) {
            CardinalMover shot = (CardinalMover)(node = node.next);
            shot.update();
            // Horizontal lasers are removed after their timer passes 40; the timer counts each
            // laser walked each frame.
            if (shot.direction == 1) {
                if (++this.spawnTimerA > 40) {
                    if (node.prev != null) {
                        node = node.prev;
                        this.removeLaser(node.next);
                    }
                    this.spawnTimerA = 0;
                }
                continue;
            }
            if (shot.direction == 2) {
                if (++this.spawnTimerB > 40) {
                    if (node.prev != null) {
                        node = node.prev;
                        this.removeLaser(node.next);
                    }
                    this.spawnTimerB = 0;
                }
                continue;
            }
            // A vertical boss laser is pinned to the bottom of its part, so it follows the boss up
            // and down.
            if (shot.direction == 7) {
                if (this.levelIndex == 0) {
                    shot.posY = (short)(this.bossY + this.partOffY[4] + this.partH[4]);
                } else if (this.levelIndex == 1) {
                    shot.posY = (short)(this.bossY + this.partOffY[5] + this.partH[5]);
                } else if (this.levelIndex == 2) {
                    shot.posY = (short)(this.bossY + this.partOffY[3] + this.partH[3]);
                } else if (this.levelIndex == 3) {
                    shot.posY = (short)(this.bossY + 38 + 5);
                    // The level 3 laser disappears as soon as the boss leaves state 3.
                    if (this.animState != 3 && node.prev != null) {
                        node = node.prev;
                        this.removeLaser(node.next);
                        continue;
                    }
                }
                // It is kept until its timer passes 60 or the boss turns left.
                if (++this.spawnTimerA <= 60 && !this.bossDirLeft) {
                    continue;
                }
                if (node.prev != null) {
                    node = node.prev;
                    this.removeLaser(node.next);
                }
                this.spawnTimerA = 0;
                continue;
            }
            if (shot.direction == 8) {
                if (this.levelIndex == 0) {
                    shot.posY = (short)(this.bossY + this.partOffY[4] + this.partH[4]);
                } else if (this.levelIndex == 1) {
                    shot.posY = (short)(this.bossY + this.partOffY[5] + this.partH[5]);
                } else if (this.levelIndex == 2) {
                    shot.posY = (short)(this.bossY + this.partOffY[3] + this.partH[3]);
                } else if (this.levelIndex == 3) {
                    shot.posY = (short)(this.bossY + 38 + 5);
                    if (this.animState != 3 && node.prev != null) {
                        node = node.prev;
                        this.removeLaser(node.next);
                        continue;
                    }
                }
                // Direction 8 is kept until its timer passes 60 or the boss turns right.
                if (++this.spawnTimerB <= 60 && !this.bossDirRight) {
                    continue;
                }
                if (node.prev != null) {
                    node = node.prev;
                    this.removeLaser(node.next);
                }
                this.spawnTimerB = 0;
            }
        }
    }

    private void spawnCannonBall(int x, int y, int direction, boolean flag) {
        // Cannon balls go into list 4 at speed 5.
        this.objects.insertAfter(new CannonBall((short)x, (short)y, (byte)5, (byte)direction, flag), 4);
    }

    private void removeCannonBall(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    /**
     * Fires and moves cannon balls; a new volley comes from tank tiles in the stage or from living
     * boss parts when the list is empty.
     */
    private void updateCannonBalls() {
        Entity node;
        if ((node = this.objects.nodes[4]).next == null) {
            this.spawnTimerC = 0;
            if (this.subState == 5) {
                this.fireFromTiles(4);
            } else if (this.levelIndex == 0) {
                if (this.partHits[1] <= this.partMaxHits) {
                    this.spawnCannonBall(this.bossX + this.partOffX[1] + (this.partW[1] >> 1), this.bossY + this.partOffY[1] + (this.partH[1] >> 1), 8, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[1] + (this.partW[1] >> 1), this.bossY + this.partOffY[1] + (this.partH[1] >> 1), 4, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[1] + (this.partW[1] >> 1), this.bossY + this.partOffY[1] + (this.partH[1] >> 1), 7, false);
                }
            } else if (this.levelIndex == 1) {
                if (this.partHits[3] <= this.partMaxHits) {
                    this.spawnCannonBall(this.bossX + this.partOffX[3] + (this.partW[3] >> 1), this.bossY + this.partOffY[3] + (this.partH[3] >> 1), 8, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[3] + (this.partW[3] >> 1), this.bossY + this.partOffY[3] + (this.partH[3] >> 1), 4, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[3] + (this.partW[3] >> 1), this.bossY + this.partOffY[3] + (this.partH[3] >> 1), 7, false);
                }
                if (this.partHits[7] <= this.partMaxHits) {
                    this.spawnCannonBall(this.bossX + this.partOffX[7] + (this.partW[7] >> 1), this.bossY + this.partOffY[7] + (this.partH[7] >> 1), 8, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[7] + (this.partW[7] >> 1), this.bossY + this.partOffY[7] + (this.partH[7] >> 1), 4, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[7] + (this.partW[7] >> 1), this.bossY + this.partOffY[7] + (this.partH[7] >> 1), 7, false);
                }
            } else if (this.levelIndex == 2) {
                if (this.partHits[1] <= this.partMaxHits) {
                    this.spawnCannonBall(this.bossX + this.partOffX[1] + (this.partW[1] >> 1), this.bossY + this.partOffY[1] + this.partH[1], 8, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[1] + (this.partW[1] >> 1), this.bossY + this.partOffY[1] + this.partH[1], 4, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[1] + (this.partW[1] >> 1), this.bossY + this.partOffY[1] + this.partH[1], 7, false);
                }
                if (this.partHits[7] <= this.partMaxHits) {
                    this.spawnCannonBall(this.bossX + this.partOffX[7] + (this.partW[7] >> 1), this.bossY + this.partOffY[7] + this.partH[7], 8, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[7] + (this.partW[7] >> 1), this.bossY + this.partOffY[7] + this.partH[7], 4, false);
                    this.spawnCannonBall(this.bossX + this.partOffX[7] + (this.partW[7] >> 1), this.bossY + this.partOffY[7] + this.partH[7], 7, false);
                }
            }
        }
        // The level 3 boss fires three cannon balls when animation state 1 shows entry 2 and the
        // counter is a multiple of 10.
        if (this.subState == 6 && this.levelIndex == 3 && this.animState == 1 && bossAnimations[this.animState][this.animTick] == 2 && this.spawnTimerC % 10 == 0) {
            this.spawnCannonBall(this.bossX + 36, this.bossY + 77, 8, false);
            this.spawnCannonBall(this.bossX + 36, this.bossY + 77, 4, false);
            this.spawnCannonBall(this.bossX + 36, this.bossY + 77, 7, false);
        }
        while (node.next != null) {
            // The counter rises once per ball walked each frame.
            this.spawnTimerC = (byte)(this.spawnTimerC + 1);
            CannonBall ball = (CannonBall)(node = node.next);
            ball.update();
            // Direction 7 balls leave at the bottom or right, direction 8 at the bottom or left,
            // and direction 4 at the bottom.
            if (ball.direction == 7) {
                if (ball.posY >= screenHeight || ball.posX >= screenWidth) {
                    node = node.prev;
                    this.removeCannonBall(node.next);
                }
            } else if (ball.direction == 8) {
                if (ball.posY >= screenHeight || ball.posX < 0) {
                    node = node.prev;
                    this.removeCannonBall(node.next);
                }
            } else if (ball.direction == 4 && ball.posY >= screenHeight) {
                node = node.prev;
                this.removeCannonBall(node.next);
            }
            // At exactly 10 counts the stage's tanks fire a second volley.
            if (this.spawnTimerC == 10 && this.subState == 5) {
                this.fireFromTiles(4);
            }
            // In the stage the counter is parked at 100 past 10, so no third volley comes until
            // the list empties.
            if (this.spawnTimerC > 10 && this.subState == 5) {
                this.spawnTimerC = 100;
            }
        }
    }

    private void spawnShipCannonBall(int x, int y, int direction, boolean flag) {
        // Ship cannon balls go into list 9 at speed 5.
        this.objects.insertAfter(new SideScrollMover((short)x, (short)y, (byte)5, (byte)direction, flag), 9);
    }

    private void removeShipCannonBall(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    private void updateShipCannonBalls() {
        Entity node;
        if ((node = this.objects.nodes[9]).next == null) {
            // Ship tiles fire a new volley whenever the list is empty.
            this.fireFromTiles(9);
        }
        while (node.next != null) {
            SideScrollMover mover = (SideScrollMover)(node = node.next);
            mover.update();
            if (mover.direction == 7) {
                // Direction 7 balls are removed at the bottom or right edge, direction 8 at the
                // bottom or left edge, and direction 4 at the bottom.
                if (mover.posY < screenHeight && mover.posX < screenWidth) {
                    continue;
                }
                node = node.prev;
                this.removeShipCannonBall(node.next);
                continue;
            }
            if (mover.direction == 8) {
                if (mover.posY < screenHeight && mover.posX >= 0) {
                    continue;
                }
                node = node.prev;
                this.removeShipCannonBall(node.next);
                continue;
            }
            if (mover.direction == 4 && mover.posY >= screenHeight) {
                node = node.prev;
                this.removeShipCannonBall(node.next);
            }
        }
    }

    private void spawnFlare(int x, int y, int speed) {
        // Flares go into list 10.
        this.objects.insertAfter(new GravityEntity((short)x, (short)y, (byte)speed), 10);
    }

    private void removeFlare(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    private void updateFlares() {
        Entity node;
        if ((node = this.objects.nodes[10]).next == null) {
            // A new flare drops from 35 pixels above the screen at a random x within the left
            // three quarters, whenever the list is empty.
            this.spawnFlare(GameUtils.randomBelow(screenWidth - (screenWidth >> 2)), -35, this.stepSize + 2);
        }
        while (node.next != null) {
            GravityEntity flare = (GravityEntity)(node = node.next);
            // Flares accelerate downward and are removed below the screen.
            flare.accelerate();
            if (flare.posY > screenHeight) {
                node = node.prev;
                this.removeFlare(node.next);
            }
        }
    }

    private void spawnRocket(int x, int y, int speed) {
        // Rockets go into list 11 with their flag set.
        this.objects.insertAfter(new FlaggedVerticalMover((short)x, (short)y, (byte)speed, true), 11);
        int palette = GameUtils.randomRange(0, 3);
        // Slot 26 is loaded from ingame_P_4 with palettes[0] and a randomly chosen palette passed
        // to loadPaletteImages.
        this.uiController.loadPaletteImages("ingame_P_4.oct", this.gfxImages, 26, 1, 1, Palettes.palettes[0], Palettes.palettes[palette]);
    }

    private void removeRocket(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
        // The rocket image is freed with each removed rocket, so the next spawnRocket loads a new
        // one.
        this.releaseLevelImage(26);
    }

    /**
     * Level 3 drops one rocket at a time at a random x at least 44 pixels from each edge, starting
     * just above the screen.
     */
    private void updateRockets() {
        Entity node;
        if ((node = this.objects.nodes[11]).next == null) {
            this.spawnRocket(GameUtils.randomRange(44, screenWidth - 44), -bossFrameH[40], this.stepSize + 4);
        }
        while (node.next != null) {
            FlaggedVerticalMover rocket = (FlaggedVerticalMover)(node = node.next);
            rocket.applyVelocity();
            // A rocket below the screen is removed only while the boss is not in state 5 and its
            // gun is not falling.
            if (rocket.posY > screenHeight && this.animState != 5 && !this.gunActive) {
                node = node.prev;
                this.removeRocket(node.next);
            }
        }
    }

    private void startGunFire() {
        // The gun starts at the last coordinate pair in the bossPoses row chosen by the
        // second-to-last entry of the state 4 frame list. It is then lowered by bossFrameW[37].
        this.gunX = this.bossX + bossPoses[bossAnimations[4][bossAnimations[4].length - 2]][bossPoses[bossAnimations[4][bossAnimations[4].length - 2]].length - 2];
        this.gunY = this.bossY + bossPoses[bossAnimations[4][bossAnimations[4].length - 2]][bossPoses[bossAnimations[4][bossAnimations[4].length - 2]].length - 1];
        this.gunY += bossFrameW[37];
        this.gunActive = true;
    }

    private void moveGun() {
        // The gun falls 35 pixels per frame; from y 0 it passes a 208-pixel screen after 6 frames.
        this.gunY += 35;
        if (this.gunY >= screenHeight) {
            this.gunActive = false;
        }
    }

    private void spawnHelicopter(int x, int y, int direction) {
        // Helicopters go into list 5 at speed 6, and their three images are loaded if missing.
        this.objects.insertAfter(new SlopeMover((short)x, (short)y, (byte)6, (byte)direction, (byte)0), 5);
        this.loadLevelImage("ingame_P_7.oct", 35, 0);
        this.loadLevelImage("ingame_P_7.oct", 36, 1);
        this.loadLevelImage("ingame_P_7.oct", 37, 2);
    }

    private void removeHelicopter(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    /**
     * Launches one helicopter per band of scrolling and moves it, dropping mines along the way.
     */
    private void updateHelicopters() {
        if (!this.helicopterSpawned) {
            // A band value b covers scrollOffset from -(b * screenHeight) to -((b - 1) *
            // screenHeight). Example: b 40 on a 208-pixel screen spans -8320 to -8112, the first
            // 104 frames of scroll.
            if (this.scrollOffset >= -(helicopterBands[this.levelIndex][this.helicopterPhase] * screenHeight) && this.scrollOffset <= -((helicopterBands[this.levelIndex][this.helicopterPhase] - 1) * screenHeight)) {
                this.helicopterSpawned = true;
                // The entry corner follows the direction: 5 and 6 start halfway down at the left
                // and right edges, 7 and the remaining values at the top corners.
                int direction = GameUtils.randomRange(5, 9);
                int x = 0;
                int y = 0;
                if (direction == 5) {
                    x = -53;
                    y = screenHeight - (screenHeight >> 1);
                    this.helicopterSide = 3;
                } else if (direction == 6) {
                    x = screenWidth;
                    y = screenHeight - (screenHeight >> 1);
                    this.helicopterSide = 2;
                } else if (direction == 7) {
                    x = -53;
                    y = 0;
                    this.helicopterSide = 0;
                } else {
                    x = screenWidth;
                    y = 0;
                    this.helicopterSide = 1;
                }
                this.spawnHelicopter(x, y, direction);
                this.flip = -1;
            } else if (this.scrollOffset >= -(helicopterBands[this.levelIndex][this.helicopterPhase] - 1) * screenHeight) {
                // Once a band has passed without a launch, the next band is used and the
                // helicopter images are freed (image 35 is kept on level 1, where the boss fight
                // uses it).
                if (this.helicopterPhase < helicopterBands[this.levelIndex].length - 1) {
                    this.helicopterPhase = (byte)(this.helicopterPhase + 1);
                }
                if (this.levelIndex != 1) {
                    this.releaseLevelImage(35);
                }
                this.releaseLevelImage(36);
            }
        }
        if (this.helicopterSpawned) {
            Entity node;
            // When list 5 empties, the next band can launch a new helicopter.
            if ((node = this.objects.nodes[5]).next == null) {
                this.helicopterSpawned = false;
            }
            while (node.next != null) {
                SlopeMover helicopter = (SlopeMover)(node = node.next);
                helicopter.update();
                boolean gone = false;
                // Each direction is removed when it has passed the edges it moves toward; the
                // 53-pixel size keeps it drawn until fully off.
                if (helicopter.direction == 5) {
                    if (helicopter.posX > screenWidth || helicopter.posY < 0) {
                        gone = true;
                    }
                } else if (helicopter.direction == 6) {
                    if (helicopter.posX + 53 < 0 || helicopter.posY + 53 < 0) {
                        gone = true;
                    }
                } else if (helicopter.direction == 7) {
                    if (helicopter.posX > screenWidth || helicopter.posY > screenHeight) {
                        gone = true;
                    }
                } else if (helicopter.posX + 53 < 0 || helicopter.posY - 53 > screenHeight) {
                    gone = true;
                }
                if (gone) {
                    node = node.prev;
                    this.removeHelicopter(node.next);
                    continue;
                }
                // Helicopters drop a mine every fifth tick of mineTick, which updateAirMines
                // increments.
                if (this.mineTick % 5 == 0) {
                    this.spawnAirMine(helicopter.posX + 26, helicopter.posY + 26, helicopter.direction);
                }
            }
            // flip alternates 0 and 1 once per frame while helicopters fly.
            this.flip = (byte)(++this.flip % 2);
        }
    }

    private void spawnAirMine(int x, int y, int direction) {
        // Mines go into list 6 at the current scroll step.
        this.objects.insertAfter(new AirMine((short)x, (short)y, this.stepSize, (byte)direction, (byte)0), 6);
    }

    private void removeAirMine(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    private void updateAirMines() {
        Entity node = this.objects.nodes[6];
        while (node.next != null) {
            AirMine mine = (AirMine)(node = node.next);
            mine.fall();
            // The mine phase cycles 0 to 3.
            mine.phase = (byte)(++mine.phase % 4);
            if (mine.posY > screenHeight) {
                node = node.prev;
                this.removeAirMine(node.next);
            }
        }
        this.mineTick = (byte)(this.mineTick + 1);
    }

    private void spawnMig(int x, int y, int direction, int frame, int stage) {
        // Migs go into list 7 at speed 4, and their two images are loaded if missing.
        this.objects.insertAfter(new ModeEntity((short)x, (short)y, (byte)4, (byte)direction, (byte)4, (byte)frame, (byte)stage), 7);
        this.loadLevelImage("ingame_P_7.oct", 38, 3);
        this.loadLevelImage("ingame_P_7.oct", 39, 4);
    }

    private void removeMig(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    /**
     * Launches a pair of migs per band and moves each through three passes: down from the top
     * corners, then a diagonal from its side, then a horizontal crossing, before removal.
     */
    private void updateMigs() {
        // The band test works like the helicopters', with migBands; the pair starts at both top
        // corners.
        if (!this.migActive && this.scrollOffset >= -(migBands[this.levelIndex][this.migPhase] * screenHeight) && this.scrollOffset <= -((migBands[this.levelIndex][this.migPhase] - 1) * screenHeight)) {
            this.migActive = true;
            this.spawnMig(0, -50, 4, 3, 1);
            this.spawnMig(screenWidth - 50, -50, 4, 3, 1);
            if (this.migPhase < migBands[this.levelIndex].length - 1) {
                this.migPhase = (byte)(this.migPhase + 1);
            }
        }
        if (this.migActive) {
            Entity node = this.objects.nodes[7];
            if (node.next == null) {
                // When the pair is gone, one of their images is freed.
                this.migActive = false;
                this.releaseLevelImage(38);
            }
            while (node.next != null) {
                ModeEntity mig = (ModeEntity)(node = node.next);
                mig.update();
                // Pass 1 ends below the bottom: a mig on the left re-enters from the left heading
                // down-right, one on the right from the right heading down-left.
                if (mig.stage == 1) {
                    if (mig.posY > screenHeight) {
                        mig.stage = (byte)(mig.stage + 1);
                        if (mig.posX < halfWidth) {
                            mig.posX = -50;
                            mig.posY = 0;
                            mig.direction = 7;
                            mig.frame = 2;
                        } else if (mig.posX > halfWidth) {
                            mig.posX = (short)screenWidth;
                            mig.posY = -100;
                            mig.direction = 8;
                            mig.frame = 4;
                        }
                    }
                } else if (mig.stage == 2) {
                    // Pass 2 ends past the far edge or the bottom; the mig then crosses
                    // horizontally from the other side, at three quarters or one quarter of the
                    // height.
                    if (mig.direction == 7) {
                        if (mig.posX > screenWidth || mig.posY > screenHeight) {
                            mig.stage = (byte)(mig.stage + 1);
                            mig.posX = (short)screenWidth;
                            mig.posY = (short)(screenHeight - (screenHeight >> 2));
                            mig.direction = 2;
                            mig.frame = 0;
                        }
                    } else if (mig.direction == 8 && (mig.posX < 0 || mig.posY > screenHeight)) {
                        mig.stage = (byte)(mig.stage + 1);
                        mig.posX = -50;
                        mig.posY = (short)(screenHeight >> 2);
                        mig.direction = 1;
                        mig.frame = 1;
                    }
                } else if (mig.stage == 3) {
                    // Pass 3 ends when the mig has crossed the screen.
                    if (mig.direction == 2) {
                        if (mig.posX + 50 < 0) {
                            mig.stage = (byte)(mig.stage + 1);
                        }
                    } else if (mig.direction == 1 && mig.posX > screenWidth) {
                        mig.stage = (byte)(mig.stage + 1);
                    }
                } else if (mig.stage > 3) {
                    // A mig past pass 3 is removed.
                    node = node.prev;
                    this.removeMig(node.next);
                }
                // Every eighth tick each mig fires a missile from its centre along its own
                // direction and frame.
                if (this.missileTick % 8 == 0) {
                    this.spawnMissile(mig.posX + 25 - 5, mig.posY + 25 - 5, mig.direction, mig.frame);
                }
            }
        }
    }

    private void spawnMissile(int x, int y, int direction, int frame) {
        // Missiles go into list 8 at speed 8.
        this.objects.insertAfter(new DiagonalMover((short)x, (short)y, (byte)8, (byte)direction, (byte)frame), 8);
    }

    private void removeMissile(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    private void updateMissiles() {
        Entity node = this.objects.nodes[8];
        while (node.next != null) {
            DiagonalMover missile = (DiagonalMover)(node = node.next);
            missile.update();
            boolean gone = false;
            // Each missile direction is removed at the edges it heads toward.
            if (missile.direction == 4) {
                if (missile.posY > screenHeight) {
                    gone = true;
                }
            } else if (missile.direction == 8) {
                if (missile.posX < 0 || missile.posY > screenHeight) {
                    gone = true;
                }
            } else if (missile.direction == 7) {
                if (missile.posX > screenWidth || missile.posY > screenHeight) {
                    gone = true;
                }
            } else if (missile.direction == 2) {
                if (missile.posX < 0) {
                    gone = true;
                }
            } else if (missile.direction == 1 && missile.posX > screenWidth) {
                gone = true;
            }
            if (gone) {
                node = node.prev;
                this.removeMissile(node.next);
            }
        }
        this.missileTick = (byte)(this.missileTick + 1);
    }

    private void spawnMarker(int x, int y, int size, int frames) {
        // Markers go into list 12; frames is their lifetime in frames.
        this.objects.insertAfter(new Marker((short)x, (short)y, (byte)size, (byte)frames), 12);
    }

    private void removeMarker(Entity entity) {
        if (entity != null) {
            entity.unlink();
        }
    }

    private void updateMarkers() {
        Entity node = this.objects.nodes[12];
        while (node.next != null) {
            Marker marker = (Marker)(node = node.next);
            marker.frame = (byte)(marker.frame + 1);
            // A marker is removed once its frame count reaches its lifetime, so (2, 7) lasts 7
            // frames.
            if (marker.frame >= marker.frames) {
                node = node.prev;
                this.removeMarker(node.next);
            }
        }
    }

    private void checkCollisions() {
        // The player's bullets are tested against tiles first; enemy shots and aircraft contact
        // are skipped while the player blinks.
        this.checkPlayerBulletsOnTiles();
        if (this.blinkTimer == 0) {
            this.checkEnemyShotsOnPlayer();
        }
        this.checkCollisionEnemyBulletnPlayerBullet();
        this.checkPlayerBulletsOnTargets();
        if (this.blinkTimer == 0) {
            this.checkCollisionPlayerWithAircraft();
        }
        this.checkPowerUps();
    }

    /**
     * Tests each player bullet against shooter tiles it touches, then against helicopters and
     * migs. Hits raise tile or aircraft hit counts, spawn markers and score, and remove the bullet
     * unless the beam is on.
     */
    private void checkPlayerBulletsOnTiles() {
        Entity node = this.objects.nodes[0];
        while (node.next != null) {
            RisingEntity bullet = (RisingEntity)(node = node.next);
            // A bullet can touch two columns: at an offset of 16 or more its 7-pixel width reaches
            // the next one. Example: x 60 is column 2 at offset 16, so column 3 is tested too.
            int firstCol = bullet.posX / 22;
            int lastCol = bullet.posX / 22;
            if (bullet.posX % 22 > 15) {
                lastCol = bullet.posX / 22 + 1;
            }
            // The loops stop once the bullet has been removed, which moves node away from it.
            for (int row = this.topRow; row < this.topRow + this.visibleRows + 1 && node == bullet; row++) {
                for (int col = firstCol; col <= lastCol && node == bullet; col++) {
                    // Turrets need three hits: the first two add a marker, the third destroys the
                    // tile for 20 points.
                    if (this.tileMap[row][col] == shooterTiles[0][0]) {
                        if (this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)) {
                            // The destroying hit removes the bullet; the row scan then continues,
                            // with the loop ending on the changed node.
                            if (this.tileHits[row][col] == 2) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                                this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget, 1, 4);
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget + 11, 1, 4);
                                this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11, 2, 7);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev == null) {
                                            return;
                                        }
                                        node = node.prev;
                                        this.removeEntity(node.next);
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN == EXPLODES_ROUND_OBJECT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                                this.score += 20;
                            } else if (this.tileHits[row][col] < 2) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 1, 4);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev != null) {
                                            node = node.prev;
                                            this.removeEntity(node.next);
                                            continue;
                                        }
                                        return;
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN < EXPLODES_ROUND_OBJECT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else if (this.tileMap[row][col] == shooterTiles[0][1]) {
                        // Star-burst emitters follow the same three-hit rule as turrets.
                        if (this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)) {
                            if (this.tileHits[row][col] == 2) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget + 11, 2, 7);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev == null) {
                                            return;
                                        }
                                        node = node.prev;
                                        this.removeEntity(node.next);
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN == EXPLODES_FLOWER_OBJECT_LEFT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                                this.score += 20;
                            } else if (this.tileHits[row][col] < 2) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 1, 4);
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget + 11, 1, 4);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev != null) {
                                            node = node.prev;
                                            this.removeEntity(node.next);
                                            continue;
                                        }
                                        return;
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN < EXPLODES_FLOWER_OBJECT_LEFT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else if (this.tileMap[row][col] == shooterTiles[0][2]) {
                        if (this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)) {
                            if (this.tileHits[row][col] == 2) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget + 11, 2, 7);
                                this.score += 20;
                            } else if (this.tileHits[row][col] < 2) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 1, 4);
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget + 11, 1, 4);
                            }
                        }
                    } else if (this.tileMap[row][col] == shooterTiles[0][6]) {
                        // Laser tiles need four hits; destruction also removes their laser.
                        if (this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)) {
                            if (this.tileHits[row][col] == 3) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                                this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11, 2, 7);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev == null) {
                                            return;
                                        }
                                        node = node.prev;
                                        this.removeEntity(node.next);
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN == EXPLODES_LASER_OBJECT_LEFT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                                // the destroyed emitter takes its laser beam with it
                                Entity shotNode = this.objects.nodes[3];
                                while (shotNode.next != null) {
                                    CardinalMover shot = (CardinalMover)(shotNode = shotNode.next);
                                    if (shot.direction == 1) {
                                        try {
                                            if (shotNode.prev != null) {
                                                shotNode = shotNode.prev;
                                                this.removeLaser(shotNode.next);
                                                break;
                                            }
                                            return;
                                        } catch (Exception ex) {
                                            System.out.println("EXCEPTION IN EXPLODES_LASER_OBJECT_LEFT_AFTER_TIMES BULLETS_SHOOT_DIRECTION_RIGHT: " + ex);
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                                this.score += 20;
                                continue;
                            }
                            // Below four hits each hit adds markers and removes the bullet.
                            if (this.tileHits[row][col] < 3) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 1, 4);
                                this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11, 1, 4);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev != null) {
                                            node = node.prev;
                                            this.removeEntity(node.next);
                                            continue;
                                        }
                                        return;
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN < EXPLODES_LASER_OBJECT_LEFT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else if (this.tileMap[row][col] == shooterTiles[0][5]) {
                        if (this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)) {
                            if (this.tileHits[row][col] == 3) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                                this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11, 2, 7);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev == null) {
                                            return;
                                        }
                                        node = node.prev;
                                        this.removeEntity(node.next);
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN == EXPLODES_LASER_OBJECT_RIGHT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                                Entity shotNode = this.objects.nodes[3];
                                while (shotNode.next != null) {
                                    CardinalMover shot = (CardinalMover)(shotNode = shotNode.next);
                                    if (shot.direction == 2) {
                                        try {
                                            if (shotNode.prev != null) {
                                                shotNode = shotNode.prev;
                                                this.removeLaser(shotNode.next);
                                                break;
                                            }
                                            return;
                                        } catch (Exception ex) {
                                            System.out.println("EXCEPTION IN EXPLODES_LASER_OBJECT_LEFT_AFTER_TIMES BULLETS_SHOOT_DIRECTION_RIGHT: " + ex);
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                                this.score += 20;
                                continue;
                            }
                            if (this.tileHits[row][col] < 3) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 1, 4);
                                this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11, 1, 4);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev != null) {
                                            node = node.prev;
                                            this.removeEntity(node.next);
                                            continue;
                                        }
                                        return;
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN < EXPLODES_LASER_OBJECT_RIGHT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else if (this.tileMap[row][col] == shooterTiles[0][3]) {
                        // Tanks need four hits, and their explosion markers cover a two-tile area.
                        if (this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)) {
                            if (this.tileHits[row][col] == 3) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                                this.spawnMarker(col * 22 + 22, (row - this.topRow) * 22 + this.scrollTarget + 22 + 11, 2, 7);
                                this.spawnMarker(col * 22 + 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget + 22 + 11, 2, 7);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev == null) {
                                            return;
                                        }
                                        node = node.prev;
                                        this.removeEntity(node.next);
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN == EXPLODES_TANK_OBJECT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                                this.score += 20;
                            } else if (this.tileHits[row][col] < 3) {
                                this.tileHits[row][col]++;
                                this.spawnMarker(col * 22 + 22, (row - this.topRow) * 22 + this.scrollTarget, 1, 4);
                                this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22, 1, 4);
                                this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget + 22 + 11, 1, 4);
                                if (!this.beamOn) {
                                    try {
                                        if (node.prev != null) {
                                            node = node.prev;
                                            this.removeEntity(node.next);
                                            continue;
                                        }
                                        return;
                                    } catch (Exception ex) {
                                        System.out.println("EXCEPTION IN < EXPLODES_TANK_OBJECT_AFTER_TIMES : " + ex);
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else if ((this.tileMap[row][col] == shooterTiles[0][7] || this.tileMap[row][col] == shooterTiles[0][8] || this.tileMap[row][col] == shooterTiles[0][10])
                            && this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)) {
                        // The three ship tiles need four hits each, with the same scoring as
                        // tanks.
                        if (this.tileHits[row][col] == 3) {
                            this.tileHits[row][col]++;
                            this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                            this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11, 2, 7);
                            this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22, 2, 7);
                            this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget + 22 + 11, 2, 7);
                            if (!this.beamOn) {
                                try {
                                    if (node.prev == null) {
                                        return;
                                    }
                                    node = node.prev;
                                    this.removeEntity(node.next);
                                } catch (Exception ex) {
                                    System.out.println("EXCEPTION IN == EXPLODES_SHIP_OBJECT_AFTER_TIMES : " + ex);
                                    ex.printStackTrace();
                                }
                            }
                            this.score += 20;
                        } else if (this.tileHits[row][col] < 3) {
                            this.tileHits[row][col]++;
                            this.spawnMarker(col * 22 + 22, (row - this.topRow) * 22 + this.scrollTarget, 1, 4);
                            this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 22, 1, 4);
                            this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget + 22 + 11, 1, 4);
                            if (!this.beamOn) {
                                try {
                                    if (node.prev != null) {
                                        node = node.prev;
                                        this.removeEntity(node.next);
                                        continue;
                                    }
                                    return;
                                } catch (Exception ex) {
                                    System.out.println("EXCEPTION IN < EXPLODES_SHIP_OBJECT_AFTER_TIMES : " + ex);
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            Entity helicopterNode = this.objects.nodes[5];
            // Each bullet is checked against every helicopter and mig after the tiles, so a beam
            // bullet, which no hit removes, can hit a tile and an aircraft in the same frame.
            while (helicopterNode.next != null && node == bullet) {
                SlopeMover helicopter = (SlopeMover)(helicopterNode = helicopterNode.next);
                if (this.overlaps(bullet.posX, bullet.posY, 7, 14, helicopter.posX, helicopter.posY, 53, 53)) {
                    this.spawnMarker(bullet.posX, bullet.posY, 2, 7);
                    this.spawnMarker(helicopter.posX, helicopter.posY, 2, 7);
                    // The fourth hit on a helicopter destroys it for 40 points.
                    if (helicopter.hits == 3) {
                        try {
                            if (helicopterNode.prev != null) {
                                helicopterNode = helicopterNode.prev;
                                this.removeHelicopter(helicopterNode.next);
                            }
                            if (!this.beamOn) {
                                if (node.prev == null) {
                                    return;
                                }
                                node = node.prev;
                                this.removeEntity(node.next);
                            }
                        } catch (Exception ex) {
                            System.out.println("EXCEPTION IN == EXPLODES_ARIEL_HELICOPTER_AFTER_TIMES : " + ex);
                            ex.printStackTrace();
                        }
                        this.spawnMarker(helicopter.posX + 23, helicopter.posY, 2, 7);
                        this.spawnMarker(helicopter.posX + 23, helicopter.posY + 23, 2, 7);
                        this.spawnMarker(helicopter.posX, helicopter.posY + 23, 2, 7);
                        this.score += 40;
                        continue;
                    }
                    if (helicopter.hits < 3) {
                        helicopter.hits++;
                        if (!this.beamOn) {
                            try {
                                if (node.prev != null) {
                                    node = node.prev;
                                    this.removeEntity(node.next);
                                    continue;
                                }
                                return;
                            } catch (Exception ex) {
                                System.out.println("EXCEPTION IN < EXPLODES_ARIEL_HELICOPTER_AFTER_TIMES : " + ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
            Entity migNode = this.objects.nodes[7];
            while (migNode.next != null && node == bullet) {
                ModeEntity mig = (ModeEntity)(migNode = migNode.next);
                if (this.overlaps(bullet.posX, bullet.posY, 7, 14, mig.posX, mig.posY, 50, 50)) {
                    this.spawnMarker(bullet.posX, bullet.posY, 2, 7);
                    this.spawnMarker(mig.posX, mig.posY, 2, 7);
                    // The eleventh hit on a mig destroys it for 40 points.
                    if (mig.hits == 10) {
                        try {
                            if (migNode.prev != null) {
                                migNode = migNode.prev;
                                this.removeMig(migNode.next);
                            }
                            if (!this.beamOn) {
                                if (node.prev == null) {
                                    return;
                                }
                                node = node.prev;
                                this.removeEntity(node.next);
                            }
                        } catch (Exception ex) {
                            System.out.println("EXCEPTION IN == EXPLODES_ARIEL_MIG_AFTER_TIMES : " + ex);
                            ex.printStackTrace();
                        }
                        this.spawnMarker(mig.posX + 25, mig.posY, 2, 7);
                        this.spawnMarker(mig.posX + 25, mig.posY + 25, 2, 7);
                        this.spawnMarker(mig.posX, mig.posY + 25, 2, 7);
                        this.score += 40;
                        continue;
                    }
                    if (mig.hits < 10) {
                        mig.hits++;
                        if (!this.beamOn) {
                            try {
                                if (node.prev != null) {
                                    node = node.prev;
                                    this.removeEntity(node.next);
                                    continue;
                                }
                                return;
                            } catch (Exception ex) {
                                System.out.println("EXCEPTION IN < EXPLODES_ARIEL_MIG_AFTER_TIMES : " + ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each of these checks adds one to hitCount per hit; applyHits turns the total into health
     * loss on the next frame.
     */
    private void checkEnemyShotsOnPlayer() {
        this.checkCollisionEnemyGunTurretBulletnPlayer();
        this.checkCollisionEnemyStarBurstBulletnPlayer();
        this.checkCollisionEnemyLaserBulletnPlayer();
        this.checkCollisionEnemyCannonBallBulletnPlayer();
        this.checkCollisionEnemyShipCannonBallBulletnPlayer();
        this.checkCollisionEnemyAirMinesBulletnPlayer();
        this.checkCollisionEnemyAirMissilesBulletnPlayer();
    }

    /**
     * Ground bullets are 8 by 8; the player's box is playerW by 40.
     */
    private void checkCollisionEnemyGunTurretBulletnPlayer() {
        Entity node = this.objects.nodes[1];
        while (node.next != null) {
            GroundBullet bullet = (GroundBullet)(node = node.next);
            if (this.overlaps(bullet.posX, bullet.posY, 8, 8, this.playerX, this.playerY, this.playerW, 40)) {
                this.hitCount = (short)(this.hitCount + 1);
                this.spawnMarker(bullet.posX, bullet.posY, 1, 4);
                try {
                    if (node.prev != null) {
                        node = node.prev;
                        this.removeNode(node.next);
                        continue;
                    }
                    return;
                } catch (Exception ex) {
                    System.out.println("EXCEPTION IN checkCollisionEnemyGunTurretBulletnPlayer : " + ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    private void checkCollisionEnemyStarBurstBulletnPlayer() {
        Entity node = this.objects.nodes[2];
        while (node.next != null) {
            EightWayMover bullet = (EightWayMover)(node = node.next);
            if (this.overlaps(bullet.posX, bullet.posY, 8, 8, this.playerX, this.playerY, this.playerW, 40)) {
                this.hitCount = (short)(this.hitCount + 1);
                this.spawnMarker(bullet.posX, bullet.posY, 1, 4);
                try {
                    if (node.prev != null) {
                        node = node.prev;
                        this.removeStarBurst(node.next);
                        continue;
                    }
                    return;
                } catch (Exception ex) {
                    System.out.println("EXCEPTION IN checkCollisionEnemyStarBurstBulletnPlayer : " + ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Lasers are not removed on contact, so each frame inside a laser adds one hit.
     */
    private void checkCollisionEnemyLaserBulletnPlayer() {
        Entity node = this.objects.nodes[3];
        while (node.next != null) {
            CardinalMover shot = (CardinalMover)(node = node.next);
            if (shot.direction == 1) {
                // A direction 1 laser covers a strip 3 high from its x to the screen width;
                // direction 2 covers 0 to its x; 7 and 8 cover a column 3 wide down the whole
                // screen.
                if (this.overlaps(shot.posX, shot.posY, screenWidth, 3, this.playerX, this.playerY, this.playerW, 40)) {
                    this.hitCount = (short)(this.hitCount + 1);
                    this.spawnMarker(this.playerX, shot.posY, 1, 4);
                }
                continue;
            }
            if (shot.direction == 2) {
                if (this.overlaps(0, shot.posY, shot.posX, 3, this.playerX, this.playerY, this.playerW, 40)) {
                    this.hitCount = (short)(this.hitCount + 1);
                    this.spawnMarker(this.playerX, shot.posY, 1, 4);
                }
                continue;
            }
            if (shot.direction != 7 && shot.direction != 8 || !this.overlaps(shot.posX, shot.posY, 3, screenHeight, this.playerX, this.playerY, this.playerW, 40)) {
                continue;
            }
            this.hitCount = (short)(this.hitCount + 1);
            this.spawnMarker(shot.posX, this.playerY, 1, 4);
        }
    }

    /**
     * Cannon balls are 6 by 6 and are removed on hitting the player.
     */
    private void checkCollisionEnemyCannonBallBulletnPlayer() {
        Entity node = this.objects.nodes[4];
        while (node.next != null) {
            CannonBall ball = (CannonBall)(node = node.next);
            if (this.overlaps(ball.posX, ball.posY, 6, 6, this.playerX, this.playerY, this.playerW, 40)) {
                this.hitCount = (short)(this.hitCount + 1);
                this.spawnMarker(ball.posX, ball.posY, 1, 4);
                try {
                    if (node.prev != null) {
                        node = node.prev;
                        this.removeCannonBall(node.next);
                        continue;
                    }
                    return;
                } catch (Exception ex) {
                    System.out.println("EXCEPTION IN checkCollisionEnemyCannonBallBulletnPlayer : " + ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    private void checkCollisionEnemyShipCannonBallBulletnPlayer() {
        Entity node = this.objects.nodes[9];
        while (node.next != null) {
            SideScrollMover ball = (SideScrollMover)(node = node.next);
            if (this.overlaps(ball.posX, ball.posY, 6, 6, this.playerX, this.playerY, this.playerW, 40)) {
                this.hitCount = (short)(this.hitCount + 1);
                this.spawnMarker(ball.posX, ball.posY, 1, 4);
                try {
                    if (node.prev != null) {
                        node = node.prev;
                        this.removeShipCannonBall(node.next);
                        continue;
                    }
                    return;
                } catch (Exception ex) {
                    System.out.println("EXCEPTION IN checkCollisionEnemyShipCannonBallBulletnPlayer : " + ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Mines are 12 by 12.
     */
    private void checkCollisionEnemyAirMinesBulletnPlayer() {
        Entity node = this.objects.nodes[6];
        while (node.next != null) {
            AirMine mine = (AirMine)(node = node.next);
            if (this.overlaps(mine.posX, mine.posY, 12, 12, this.playerX, this.playerY, this.playerW, 40)) {
                this.hitCount = (short)(this.hitCount + 1);
                this.spawnMarker(mine.posX, mine.posY, 1, 4);
                try {
                    if (node.prev != null) {
                        node = node.prev;
                        this.removeAirMine(node.next);
                        continue;
                    }
                    return;
                } catch (Exception ex) {
                    System.out.println("EXCEPTION IN checkCollisionEnemyAirMinesBulletnPlayer : " + ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Missiles are 11 by 11.
     */
    private void checkCollisionEnemyAirMissilesBulletnPlayer() {
        Entity node = this.objects.nodes[8];
        while (node.next != null) {
            DiagonalMover missile = (DiagonalMover)(node = node.next);
            if (this.overlaps(missile.posX, missile.posY, 11, 11, this.playerX, this.playerY, this.playerW, 40)) {
                this.hitCount = (short)(this.hitCount + 1);
                this.spawnMarker(missile.posX, missile.posY, 1, 4);
                try {
                    if (node.prev != null) {
                        node = node.prev;
                        this.removeMissile(node.next);
                        continue;
                    }
                    return;
                } catch (Exception ex) {
                    System.out.println("EXCEPTION IN checkCollisionEnemyAirMissilesBulletnPlayer : " + ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Lasers block player bullets without being harmed; mines hit by a bullet are destroyed for 20
     * points.
     */
    private void checkCollisionEnemyBulletnPlayerBullet() {
        Entity node = this.objects.nodes[3];
        while (node.next != null) {
            CardinalMover shot = (CardinalMover)(node = node.next);
            // Each laser is tested against every player bullet, and a blocked bullet is removed
            // unless the beam is on.
            Entity bulletNode = this.objects.nodes[0];
            while (bulletNode.next != null) {
                RisingEntity bullet = (RisingEntity)(bulletNode = bulletNode.next);
                if (shot.direction == 1) {
                    if (this.overlaps(bullet.posX, bullet.posY, 7, 14, shot.posX, shot.posY, screenWidth, 3)) {
                        this.spawnMarker(bullet.posX, bullet.posY, 1, 4);
                        if (!this.beamOn) {
                            try {
                                if (bulletNode.prev != null) {
                                    bulletNode = bulletNode.prev;
                                    this.removeEntity(bulletNode.next);
                                    continue;
                                }
                                return;
                            } catch (Exception ex) {
                                System.out.println("EXCEPTION IN checkCollisionEnemyBulletnPlayerBullet BULLETS_SHOOT_DIRECTION_RIGHT : " + ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                    continue;
                }
                if (shot.direction == 2 && this.overlaps(bullet.posX, bullet.posY, 7, 14, 0, shot.posY, shot.posX, 3)) {
                    this.spawnMarker(bullet.posX, bullet.posY, 1, 4);
                    if (!this.beamOn) {
                        try {
                            if (bulletNode.prev != null) {
                                bulletNode = bulletNode.prev;
                                this.removeEntity(bulletNode.next);
                                continue;
                            }
                            return;
                        } catch (Exception ex) {
                            System.out.println("EXCEPTION IN checkCollisionEnemyBulletnPlayerBullet BULLETS_SHOOT_DIRECTION_LEFT : " + ex);
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        Entity mineNode = this.objects.nodes[6];
        while (mineNode.next != null) {
            AirMine mine = (AirMine)(mineNode = mineNode.next);
            Entity bulletNode = this.objects.nodes[0];
            // The walk over bullets stops once the mine has been removed.
            while (bulletNode.next != null && mineNode == mine) {
                RisingEntity bullet = (RisingEntity)(bulletNode = bulletNode.next);
                if (this.overlaps(bullet.posX, bullet.posY, 7, 14, mine.posX, mine.posY, 12, 12)) {
                    this.spawnMarker(bullet.posX, bullet.posY, 1, 4);
                    try {
                        if (mineNode.prev != null) {
                            mineNode = mineNode.prev;
                            this.removeAirMine(mineNode.next);
                        }
                        if (!this.beamOn) {
                            if (bulletNode.prev == null) {
                                return;
                            }
                            bulletNode = bulletNode.prev;
                            this.removeEntity(bulletNode.next);
                        }
                    } catch (Exception ex) {
                        System.out.println("EXCEPTION  checkCollisionEnemyBulletnPlayerBullet : " + ex);
                        ex.printStackTrace();
                    }
                    this.score += 20;
                }
            }
        }
    }

    /**
     * Tests each player bullet against radar, missile and other tiles. Radar and missile tiles
     * need two hits and score 10 each hit; other tiles need one. Some tiles drop pickups on their
     * last hit.
     */
    private void checkPlayerBulletsOnTargets() {
        Entity node = this.objects.nodes[0];
        while (node.next != null) {
            RisingEntity bullet = (RisingEntity)(node = node.next);
            int firstCol = bullet.posX / 22;
            int lastCol = bullet.posX / 22;
            if (bullet.posX % 22 > 15) {
                lastCol = bullet.posX / 22 + 1;
            }
            for (int row = this.topRow; row < this.topRow + this.visibleRows + 1 && node == bullet; row++) {
                for (int col = firstCol; col <= lastCol && node == bullet; col++) {
                    // Radar tiles are hit while they have 0 or 1 hits.
                    for (int i = 0; i < radarTiles[0].length; i++) {
                        if (this.tileMap[row][col] == radarTiles[0][i]
                                && this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)
                                && this.tileHits[row][col] <= 1) {
                            // The destroying hit on the upgrade tile drops an upgrade pickup (slot
                            // 30), and on the ammo tile an ammo pickup (slot 31).
                            if (this.tileMap[row][col] == this.upgradeTile && this.tileHits[row][col] == 1) {
                                this.spawnPickup(col * 22, (row - this.topRow) * 22 + this.scrollTarget, this.stepSize - 1, 30, 68, 18, 0, 4);
                            }
                            if (this.tileMap[row][col] == this.ammoTile && this.tileHits[row][col] == 1) {
                                this.spawnPickup(col * 22, (row - this.topRow) * 22 + this.scrollTarget, this.stepSize - 1, 31, 39, 13, 0, 3);
                            }
                            this.tileHits[row][col]++;
                            this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                            this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11, 2, 7);
                            if (!this.beamOn) {
                                try {
                                    if (node.prev == null) {
                                        return;
                                    }
                                    node = node.prev;
                                    this.removeEntity(node.next);
                                } catch (Exception ex) {
                                    System.out.println("EXCEPTION IN == EXPLODES_RADAR_AFTER_TIMES : " + ex);
                                    ex.printStackTrace();
                                }
                            }
                            this.score += 10;
                        }
                    }
                    // Missile tiles follow the two-hit rule but drop nothing.
                    for (int i = 0; i < missileTiles[0].length; i++) {
                        if (this.tileMap[row][col] == missileTiles[0][i]
                                && this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)
                                && this.tileHits[row][col] <= 1) {
                            this.tileHits[row][col]++;
                            this.spawnMarker(col * 22, (row - this.topRow) * 22 + this.scrollTarget, 2, 7);
                            this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11, 2, 7);
                            if (!this.beamOn) {
                                try {
                                    if (node.prev == null) {
                                        return;
                                    }
                                    node = node.prev;
                                    this.removeEntity(node.next);
                                } catch (Exception ex) {
                                    System.out.println("EXCEPTION IN == EXPLODES_MISSILE_AFTER_TIMES : " + ex);
                                    ex.printStackTrace();
                                }
                            }
                            this.score += 10;
                        }
                    }
                    // Other tiles are destroyed by one hit.
                    for (int i = 0; i < otherTiles[0].length; i++) {
                        if (this.tileMap[row][col] == otherTiles[0][i]
                                && this.overlaps(bullet.posX, bullet.posY, 7, 14, col * 22, (row - this.topRow) * 22 + this.scrollTarget, 22, 22)
                                && this.tileHits[row][col] <= 0) {
                            // The repair tile drops a health pickup (slot 29) and the upgrade tile
                            // an upgrade pickup.
                            if (this.tileMap[row][col] == this.repairTile && this.tileHits[row][col] == 0) {
                                this.spawnPickup(col * 22, (row - this.topRow) * 22 + this.scrollTarget, this.stepSize - 1, 29, 24, 13, 0, 2);
                            }
                            if (this.tileMap[row][col] == this.upgradeTile && this.tileHits[row][col] == 0) {
                                this.spawnPickup(col * 22, (row - this.topRow) * 22 + this.scrollTarget, this.stepSize - 1, 30, 68, 18, 0, 4);
                            }
                            this.tileHits[row][col]++;
                            this.spawnMarker(col * 22 + 11, (row - this.topRow) * 22 + this.scrollTarget + 11, 2, 7);
                            if (!this.beamOn) {
                                try {
                                    if (node.prev == null) {
                                        return;
                                    }
                                    node = node.prev;
                                    this.removeEntity(node.next);
                                } catch (Exception ex) {
                                    System.out.println("EXCEPTION IN <= EXPLODES_OTHER_OBJECTS_AFTER_TIMES : " + ex);
                                    ex.printStackTrace();
                                }
                            }
                            this.score += 10;
                        }
                    }
                }
            }
        }
    }

    /**
     * Contact with a helicopter or mig removes the aircraft and sets health to 0.
     */
    private void checkCollisionPlayerWithAircraft() {
        Entity node = this.objects.nodes[5];
        while (node.next != null) {
            SlopeMover helicopter = (SlopeMover)(node = node.next);
            if (this.overlaps(this.playerX, this.playerY, this.playerW, 40, helicopter.posX, helicopter.posY, 53, 53)) {
                try {
                    if (node.prev == null) {
                        return;
                    }
                    node = node.prev;
                    this.removeHelicopter(node.next);
                } catch (Exception ex) {
                    System.out.println("destroyEnemyArielHelicopter : " + ex);
                    ex.printStackTrace();
                }
                // Colliding with an aircraft sets health to 0, so the next handleHit costs a
                // life.
                this.health = 0;
                this.spawnMarker(this.playerX, this.playerY, 2, 7);
                this.spawnMarker(helicopter.posX, helicopter.posY, 2, 7);
            }
        }
        // Migs use a 50 by 25 box for contact with the player, against 50 by 50 for bullets.
        Entity migNode = this.objects.nodes[7];
        while (migNode.next != null) {
            ModeEntity mig = (ModeEntity)(migNode = migNode.next);
            // A mig is removed with the same unlink as a helicopter.
            if (this.overlaps(this.playerX, this.playerY, this.playerW, 40, mig.posX, mig.posY, 50, 25)) {
                try {
                    if (migNode.prev == null) {
                        return;
                    }
                    migNode = migNode.prev;
                    this.removeHelicopter(migNode.next);
                } catch (Exception ex) {
                    System.out.println("destroyEnemyArielHelicopter : " + ex);
                    ex.printStackTrace();
                }
                this.health = 0;
                this.spawnMarker(this.playerX, this.playerY, 2, 7);
                this.spawnMarker(mig.posX, mig.posY, 2, 7);
            }
        }
    }

    /**
     * Collects pickups the player touches and applies their effect by image slot.
     */
    private void checkPowerUps() {
        Entity node = this.objects.nodes[13];
        while (node.next != null) {
            AnimatedSprite item = (AnimatedSprite)(node = node.next);
            // A pickup's box is one frame of its sheet: the upgrade pickup is 68 / 4 = 17 wide and
            // 18 high.
            if (this.overlaps(item.posX, item.posY, item.sheetWidth / item.frameCount, item.frameHeight, this.playerX, this.playerY, this.playerW, 40)) {
                this.uiController.vibrateIfEnabled();
                // Pickup codes are the gfxImages slots loaded by spawnPickup: 29 restores
                // health, 30 raises the weapon level and 31 gives ammo.
                if (item.code == 29) {
                    this.repair();
                } else if (item.code == 30) {
                    this.upgradeWeapon();
                } else if (item.code == 31) {
                    this.addAmmo();
                }
                if (node.prev == null) {
                    return;
                }
                node = node.prev;
                this.removePickup(node.next, item.code);
            }
        }
    }

    /**
     * Tests each bullet against each boss part: the hit that takes a part past its limit adds
     * bigger markers, and bullets pass through parts already destroyed.
     */
    private void checkCollisionPlayerBulletnBigBoss() {
        Entity node = this.objects.nodes[0];
        while (node.next != null) {
            RisingEntity bullet = (RisingEntity)(node = node.next);
            for (int part = 0; part < this.partCount && node == bullet; part++) {
                if (this.overlaps(bullet.posX, bullet.posY, 7, 14, this.bossX + this.partOffX[part], this.bossY + this.partOffY[part], this.partW[part], this.partH[part])) {
                    // The hit at exactly the limit destroys the part; with a limit of 5 that is
                    // the sixth hit.
                    if (this.partHits[part] == this.partMaxHits) {
                        this.partHits[part]++;
                        this.spawnMarker(this.bossX + this.partOffX[part], this.bossY + this.partOffY[part], 2, 4);
                        this.spawnMarker(this.bossX + this.partOffX[part] + (this.partW[part] >> 1), this.bossY + this.partOffY[part] + (this.partH[part] >> 1), 2, 4);
                        if (!this.beamOn) {
                            try {
                                if (node.prev != null) {
                                    node = node.prev;
                                    this.removeEntity(node.next);
                                    continue;
                                }
                                return;
                            } catch (Exception ex) {
                                System.out.println("EXCEPTION IN == checkCollisionPlayerBulletnBigBoss() : " + ex);
                                ex.printStackTrace();
                            }
                        }
                    } else if (this.partHits[part] < this.partMaxHits) {
                        this.partHits[part]++;
                        this.spawnMarker(this.bossX + this.partOffX[part], this.bossY + this.partOffY[part], 1, 4);
                        this.spawnMarker(this.bossX + this.partOffX[part] + (this.partW[part] >> 1), this.bossY + this.partOffY[part] + (this.partH[part] >> 1), 2, 4);
                        if (!this.beamOn) {
                            try {
                                if (node.prev != null) {
                                    node = node.prev;
                                    this.removeEntity(node.next);
                                    continue;
                                }
                                return;
                            } catch (Exception ex) {
                                System.out.println("EXCEPTION IN == checkCollisionPlayerBulletnBigBoss() : " + ex);
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The level 3 boss takes hits in a 36 by 38 box 14 pixels in from its left; with a limit of
     * 100 it needs 101 hits.
     */
    private void checkCollisionPlayerBulletnIRONMONGER() {
        Entity node = this.objects.nodes[0];
        while (node.next != null) {
            RisingEntity bullet = (RisingEntity)(node = node.next);
            if (this.overlaps(bullet.posX, bullet.posY, 7, 14, this.bossX + 14, this.bossY, 36, 38) && this.partHits[0] <= this.partMaxHits) {
                this.partHits[0]++;
                this.spawnMarker(bullet.posX, bullet.posY, 2, 4);
                if (!this.beamOn) {
                    try {
                        if (node.prev != null) {
                            node = node.prev;
                            this.removeEntity(node.next);
                            continue;
                        }
                        return;
                    } catch (Exception ex) {
                        System.out.println("EXCEPTION IN == checkCollisionPlayerBulletnIRONMONGER() : " + ex);
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private void checkIronmongerHits() {
        // The falling gun kills the player on contact, using a player box 20 high; the gun is then
        // reset and turned off.
        if (this.gunActive && this.overlaps(this.gunX, this.gunY, bossFrameW[37], bossFrameH[37], this.playerX, this.playerY, this.playerW, 20)) {
            this.health = 0;
            this.startGunFire();
            this.gunActive = false;
            this.spawnMarker(this.playerX, this.playerY, 2, 7);
            this.spawnMarker(this.playerX + (this.playerW >> 1), this.playerY + 20, 2, 7);
            this.spawnMarker(this.gunX, this.gunY, 2, 7);
            this.spawnMarker(this.gunX + (bossFrameW[37] >> 1), this.gunY + (bossFrameH[37] >> 1), 2, 7);
        }
    }

    /**
     * Touching the boss adds one hit per frame; the marker is shifted by the hit count so repeated
     * markers spread out.
     */
    private void checkCollisionBossnPlayer() {
        if (this.levelIndex != 3) {
            for (int part = 0; part < this.partHits.length; part++) {
                if (this.overlaps(this.bossX + this.partOffX[part], this.bossY + this.partOffY[part], this.partW[part], this.partH[part], this.playerX, this.playerY, this.playerW, 40)) {
                    // Only the first part found touching counts in a frame.
                    this.spawnMarker(this.playerX + this.hitCount, this.playerY + this.hitCount, 1, 4);
                    this.hitCount = (short)(this.hitCount + 1);
                    return;
                }
            }
        } else if (this.overlaps(this.bossX + this.bossW / 5, this.bossY, this.bossW >> 1, this.bossH >> 1, this.playerX, this.playerY, this.playerW, 40)) {
            this.spawnMarker(this.playerX + this.hitCount, this.playerY + this.hitCount, 1, 4);
            this.hitCount = (short)(this.hitCount + 1);
        }
    }

    private void checkBossShotsOnPlayer() {
        // In the boss fight the player is tested against ground bullets, star bursts, lasers and
        // cannon balls.
        this.checkCollisionEnemyGunTurretBulletnPlayer();
        this.checkCollisionEnemyStarBurstBulletnPlayer();
        this.checkCollisionEnemyLaserBulletnPlayer();
        this.checkCollisionEnemyCannonBallBulletnPlayer();
    }

    private void checkRocketsOnBoss() {
        Entity node = this.objects.nodes[11];
        while (node.next != null) {
            FlaggedVerticalMover rocket = (FlaggedVerticalMover)(node = node.next);
            // A rocket touching the boss's bottom area while its state is 2 or lower moves it to
            // state 4 and clears the rocket's flag.
            if (this.overlaps(rocket.posX, rocket.posY, bossFrameW[40], bossFrameH[40], this.bossX + 36, this.bossY + 77 - 12, 29, 12) && this.animState <= 2) {
                this.animState = 4;
                this.animTick = 0;
                rocket.flag = false;
            }
        }
    }

    private boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges count: rectangles that only share a border overlap. Example: (0, 0, 7, 14) and (7,
        // 0, 22, 22) overlap because x 7 lies within 0 to 7.
        if ((x1 >= x2 && x1 <= x2 + w2 || x2 >= x1 && x2 <= x1 + w1) && (y1 >= y2 && y1 <= y2 + h2 || y2 >= y1 && y2 <= y1 + h1)) {
            return true;
        }
        return false;
    }

    private void resetWipe() {
        this.wipeWidth = 0;
    }

    private void advanceWipe() {
        // The wipe grows 10 pixels per frame; on a 176-pixel screen it passes 186 after 19 frames.
        this.wipeWidth = (short)(this.wipeWidth + 10);
        if (this.wipeWidth > screenWidth + 10) {
            this.setSubState(9);
        }
    }

    public final void handleSummaryKey(int keyCode) {
        switch (this.mapKey(keyCode)) {
            case FIRE: {
                // After the fourth level the statistics are reset and the ending banner shown;
                // otherwise FIRE loads the next level from setup.
                if (this.levelIndex >= 4) {
                    this.keyHeld = false;
                    this.keyReleasedFlag = false;
                    this.uiController.resetStats();
                    this.setSubState(11);
                    return;
                }
                this.setSubState(2);
            }
        }
    }

    public final void resetBanner() {
        // The banner starts 90 pixels left of the screen.
        this.bannerX = -90;
    }

    public final void slideBanner() {
        // The banner moves right 5 pixels per frame from -90 and stops once it passes 0.
        if (this.bannerX <= 0) {
            // From -90 it takes 19 frames and ends at x 5.
            this.bannerX += 5;
        }
    }

    public final void handleGameOverKey(int keyCode) {
        switch (this.mapKey(keyCode)) {
            case FIRE: {
                // FIRE on game over clears all lists, applies the saved statistics and restarts
                // the level from setup.
                this.clearObjects();
                this.uiController.applyStatsToGame();
                this.setSubState(2);
            }
        }
    }

    /**
     * Changes the game subState. Old images are freed, the new state's work runs, its images are
     * loaded, and the soft labels are updated.
     */
    public final void setSubState(int state) {
        this.prevSubState = this.subState;
        // unloadScreen reads this.subState, so it must run before the assignment below to free the
        // old subState's images.
        this.unloadScreen(this.screenId, this.prevSubState);
        this.subState = state;
        switch (state) {
            case 1: {
                this.soundPlayer.stopSound();
                // menuState 0 starts advanceLoading from its first step.
                this.uiController.menuState = 0;
                this.frameDelay = 320;
                break;
            }
            case 2: {
                this.soundPlayer.stopSound();
                // menuState 48 starts advanceSetup from its first step.
                this.uiController.menuState = 48;
                // openingBriefing is true only between setup and the first play stage. It selects the
                // first of the two page tables in setupBriefing and handlePageKey.
                this.openingBriefing = true;
                this.frameDelay = 320;
                break;
            }
            case 3: {
                // The briefing plays track 0 and chooses its text through setupBriefing.
                this.soundPlayer.playSound(0, -1);
                this.setupBriefing();
                this.updateSoftLabels(this.screenId);
                this.frameDelay = 80;
                break;
            }
            case 5: {
                // Stage music is track 1 for level 0, 2 for level 1 and 3 for the rest.
                if (this.levelIndex == 0) {
                    this.soundPlayer.playSound(1, -1);
                } else if (this.levelIndex == 1) {
                    this.soundPlayer.playSound(2, -1);
                } else {
                    this.soundPlayer.playSound(3, -1);
                }
                this.stampTime();
                // resetStage runs before the waves so the score and tiles are ready.
                this.resetStage();
                this.helicopterPhase = 0;
                this.migPhase = 0;
                this.openingBriefing = false;
                this.frameDelay = 80;
                break;
            }
            case 6: {
                this.stampTime();
                this.soundPlayer.stopSound();
                this.soundPlayer.playSound(4, -1);
                // The boss fight plays track 4 and builds the level's boss.
                this.setupBoss();
                this.openingBriefing = false;
                this.frameDelay = 80;
                break;
            }
            case 7: {
                this.resetExplosionRounds();
                this.frameDelay = 80;
                break;
            }
            case 8: {
                ++this.levelIndex;
                // This is the bonus carried into the next level: the score, plus 100 per remaining
                // health point, plus 1000 per life beyond the first. Example: score 500,
                // health 4, lives 3 gives 500 + 400 + 2000 = 2900.
                this.statScore = this.score + this.health * 100 + (this.lives - 1) * 10 * 100;
                // After the fourth level the record named stat112 is deleted and a task for
                // highscore112 is scheduled; otherwise the stat112 task is scheduled.
                if (this.levelIndex >= 4) {
                    this.uiController.deleteRecord("stat112");
                    this.uiController.scheduleRecordTask(1, "highscore112");
                    this.uiController.freshStart = false;
                } else {
                    this.uiController.scheduleRecordTask(1, "stat112");
                    this.uiController.statsLoaded = true;
                }
                this.resetWipe();
                this.frameDelay = 80;
                break;
            }
            case 9: {
                this.frameDelay = 80;
                break;
            }
            case 10: {
                // The explosion frames are slower, at 160 ms.
                this.startPlayerExplosion();
                this.openingBriefing = false;
                this.frameDelay = 160;
                break;
            }
            case 11: {
                this.resetBanner();
                this.frameDelay = 160;
                break;
            }
            case 100: {
                this.soundPlayer.stopSound();
                // Game over stops the music and resets the stage values.
                this.resetStage();
                this.frameDelay = 80;
            }
        }
        // Assets are loaded for the new subState after all state changes above.
        this.loadScreenAssets(this.screenId, this.subState);
        this.updateSoftLabels(this.screenId);
    }

    /**
     * Frees the images tied to a screen; on screen 24 it uses this.subState, which setSubState has
     * not yet changed.
     */
    public final void unloadScreen(int screen, int sub) {
        switch (screen) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                this.releaseSplash(0);
                return;
            }
            case 3: {
                this.releaseSplash(1);
                return;
            }
            case 4: {
                this.releaseSplash(2);
                return;
            }
            case 5: {
                this.releaseFontImage(1);
                return;
            }
            case 6: {
                return;
            }
            case 10: {
                this.releaseSplash(3);
                return;
            }
            case 11: {
                this.releaseSplash(3);
                return;
            }
            case 24: {
                // Each game subState frees what it loaded in loadScreenAssets.
                switch (this.subState) {
                    case 2: {
                        this.releaseSplash(3);
                        break;
                    }
                    case 3: {
                        this.releaseLevelImage(32);
                        this.releaseLevelImage(33);
                        this.releaseLevelImage(34);
                        this.releaseFontImage(0);
                        break;
                    }
                    // The defeat frees the level's stage and boss images.
                    case 7: {
                        if (this.levelIndex == 0) {
                            this.releaseLevelImage(13);
                            this.releaseLevelImage(14);
                            this.releaseLevelImage(15);
                            break;
                        }
                        if (this.levelIndex == 1) {
                            this.releaseLevelImage(16);
                            this.releaseLevelImage(17);
                            this.releaseLevelImage(18);
                            this.releaseLevelImage(35);
                            break;
                        }
                        if (this.levelIndex == 2) {
                            this.releaseLevelImage(19);
                            this.releaseLevelImage(23);
                            this.releaseLevelImage(24);
                            break;
                        }
                        if (this.levelIndex != 3) break;
                        this.releaseLevelImage(25);
                        this.releaseLevelImage(27);
                        this.releaseLevelImage(28);
                        break;
                    }
                    case 9: {
                        this.releaseFontImage(0);
                        break;
                    }
                    case 11: {
                        this.releaseLevelImage(42);
                        this.releaseFontImage(0);
                        break;
                    }
                    case 100: {
                        this.releaseFontImage(0);
                    }
                }
                return;
            }
        }
    }

    public final void releaseSplash(int slot) {
        // Dropping the reference lets the image be collected; a collection is requested.
        if (this.splashImages[slot] != null) {
            this.splashImages[slot] = null;
        }
        System.gc();
    }

    public final void releaseFontImage(int slot) {
        if (this.fontImages[slot] != null) {
            this.fontImages[slot] = null;
        }
        System.gc();
    }

    public final void releaseFontImages() {
        int slot = 0;
        while (slot < 4) {
            if (this.fontImages[slot] != null) {
                this.fontImages[slot] = null;
            }
            ++slot;
        }
        System.gc();
    }

    public final void releaseLevelImage(int slot) {
        // Unlike the other release methods, this one does not request a collection.
        if (this.gfxImages[slot] != null) {
            this.gfxImages[slot] = null;
        }
    }

    public final void releaseLevelImages() {
        int slot = 0;
        while (slot < 43) {
            if (this.gfxImages[slot] != null) {
                this.gfxImages[slot] = null;
            }
            ++slot;
        }
        System.gc();
    }

    /**
     * Loads the images for a screen; on screen 24 it uses this.subState, which setSubState has
     * already changed.
     */
    public final void loadScreenAssets(int screen, int sub) {
        switch (screen) {
            case 0: {
                return;
            }
            case 1: {
                this.loadSplash("splash_1.png", 0);
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                this.loadSplash("splash_2.png", 1);
                return;
            }
            case 4: {
                this.loadSplash("splash_3.png", 2);
                return;
            }
            case 5: {
                return;
            }
            case 6: {
                return;
            }
            case 8: {
                this.loadFontImage("initial_P_1.oct", 2, 0);
                this.loadFontImage("initial_P_1.oct", 3, 1);
                this.loadFontImage("initial_T.oct", 0, 0);
                return;
            }
            // Screen 10 drops image 0 and the level's first stage image before showing splash_4.
            case 10: {
                this.releaseLevelImage(0);
                // tileSheet is the image slot where loadStageImages put the level's first stage
                // image.
                this.releaseLevelImage(this.tileSheet);
                this.loadSplash("splash_4.png", 3);
                return;
            }
            case 11: {
                this.releaseFontImages();
                this.loadSplash("splash_4.png", 3);
                return;
            }
            case 24: {
                // Every game subState first drops all font images, then loads what it needs.
                this.releaseFontImages();
                switch (this.subState) {
                    case 1: {
                        this.loadSplash("splash_4.png", 3);
                        break;
                    }
                    case 2: {
                        this.loadSplash("splash_4.png", 3);
                        break;
                    }
                    case 3: {
                        this.loadLevelImage("ingame_P_6.oct", 32, 0);
                        this.loadLevelImage("ingame_P_6.oct", 33, 1);
                        this.loadLevelImage("ingame_P_6.oct", 34, 2);
                        this.loadFontImage("initial_T.oct", 0, 0);
                        break;
                    }
                    // The boss fight swaps stage and aircraft images for the level's boss images.
                    case 6: {
                        this.releaseLevelImage(38);
                        this.releaseLevelImage(39);
                        this.releaseLevelImage(0);
                        this.releaseLevelImage(37);
                        if (this.levelIndex == 0) {
                            this.releaseLevelImage(11);
                            this.releaseLevelImage(12);
                            this.loadLevelImage("ingame_P_1.oct", 14, 1);
                            this.loadLevelImage("ingame_P_1.oct", 15, 2);
                            break;
                        }
                        if (this.levelIndex == 1) {
                            this.releaseLevelImage(11);
                            this.releaseLevelImage(12);
                            this.loadLevelImage("ingame_P_2.oct", 17, 1);
                            this.loadLevelImage("ingame_P_2.oct", 18, 2);
                            this.loadLevelImage("ingame_P_7.oct", 35, 0);
                            break;
                        }
                        if (this.levelIndex == 2) {
                            this.releaseLevelImage(11);
                            this.releaseLevelImage(20);
                            this.releaseLevelImage(21);
                            this.releaseLevelImage(22);
                            this.loadLevelImage("ingame_P_3.oct", 23, 4);
                            this.loadLevelImage("ingame_P_3.oct", 24, 5);
                            break;
                        }
                        if (this.levelIndex != 3) break;
                        this.releaseLevelImage(11);
                        this.releaseLevelImage(12);
                        this.loadLevelImage("ingame_P_4.oct", 27, 2);
                        this.loadLevelImage("ingame_P_4.oct", 28, 3);
                        break;
                    }
                    case 9: {
                        this.loadFontImage("initial_T.oct", 0, 0);
                        break;
                    }
                    case 11: {
                        this.loadLevelImage("ingame_P_9.oct", 42, 0);
                        this.loadFontImage("initial_T.oct", 0, 0);
                        break;
                    }
                    case 100: {
                        this.loadFontImage("initial_T.oct", 0, 0);
                    }
                }
                return;
            }
            case 27: {
                this.loadSplash("splash_1.png", 0);
            }
        }
    }

    public final void loadSplash(String fileName, int slot) {
        try {
            // An image is loaded only into an empty slot; a failure is printed and the slot stays
            // null.
            if (this.splashImages[slot] == null) {
                this.splashImages[slot] = Image.createImage("/" + fileName);
            }
            return;
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("Load Common Resources :( ").append(ex).toString());
            return;
        }
    }

    public final void loadFontImage(String fileName, int slot, int entry) {
        // An existing image in the slot is kept, so callers release a slot before loading
        // something else there.
        if (this.fontImages[slot] == null) {
            this.uiController.loadPngImages(fileName, this.fontImages, slot, entry, 1);
        }
    }

    public final void loadLevelImage(String fileName, int slot, int entry) {
        if (this.gfxImages[slot] == null) {
            this.uiController.loadPngImages(fileName, this.gfxImages, slot, entry, 1);
        }
    }

}
