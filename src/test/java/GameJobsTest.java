/*
 * Drives the one running MIDlet through the game's jobs in name order, each test starting from the
 * screen the previous one left: job01 ends on the main menu, job08 saves the stats that job10
 * continues, and job11 deletes them again. Input goes through Emulator's press and hold helpers,
 * which call the canvas key handlers, and checks wait on screenId and subState or read GameScreen
 * and UiController fields directly. Several jobs set fields such as ammo, topRow, levelIndex or
 * lives to reach a state quickly instead of playing to it. Saved data is checked through Records,
 * which reads the record stores by name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test for each job the game offers, run in order against the one running MIDlet, as a
 * player goes from the splash screens through the menus and the four levels.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {
  /**
   * Key codes handed straight to GameScreen.keyPressed: the soft keys are the negative codes -6
   * and -7, and the digit keys use MIDP's KEY_NUM values, 50 for 2 up to 56 for 8, so FIRE is 5 in
   * the middle of the pad.
   */
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;

  /**
   * Set once from Emulator before the first job; every job shares these objects and the state the
   * job before it left in them.
   */
  static GameScreen screen;
  static UiController ui;

  @BeforeClass
  public static void startMidlet() {
    Emulator.start();
    screen = Emulator.screen;
    ui = Emulator.ui;
  }

  @Test
  public void job01_startRunsSplashesAndLoadingToLanguageMenuThenSoundPromptAndMainMenu() {
    // Screens 3, 4 and 6 must come in that order; the left soft key then picks the highlighted row
    // of the language menu, and a second press answers the sound prompt on screen 7.
    Emulator.waitScreen(3);
    Emulator.waitScreen(4);
    Emulator.waitScreen(6);
    assertTrue("no HO-LangList: the player picks a language", ui.chooseLanguage);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(5);
    Emulator.waitScreen(2);
    Emulator.waitScreen(7);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(8);
    assertEquals(1, screen.soundEnabledFlags[0]);
    // a track whose sound could not open an audio line is STARTED too, but its time stands at 0
    Emulator.waitFor("the main menu's track playing", () -> menuTrack().getState() == Player.STARTED && menuTrack().getMediaTime() > 0, 5000);
  }

  /**
   * The first player of the game's sound object, which the jobs treat as the main menu's track.
   */
  static Player menuTrack() {
    return Emulator.midlet.sound.players[0];
  }

  @Test
  public void job02_languageTextAndGlyphCodesAreLoaded() {
    // chosenLang 0 is the language picked in job01; latinCodes holds one code per character, so
    // entry 1 has as many codes as its prompt has characters.
    assertEquals(0, ui.chosenLang);
    assertEquals("Loading...", screen.texts[42]);
    assertEquals("Enable sound?".length(), screen.latinCodes[1].length);
    // index 55 is stored as codes of charCodeTable: "1234" gives 1, 2, 3, 4
    assertEquals(4, screen.symbolCodes[55][3]);
    assertNotNull("the help pages were wrapped", ui.helpLines1);
  }

  @Test
  public void job02b_oneListedLocaleLoadsThatLanguageWithoutMenu() throws Exception {
    // The attribute is added to the live .jad properties and removed in finally, so the later jobs
    // see no listed locale.
    java.util.jar.Attributes jad = Emulator.jadAttributes();
    jad.putValue("HO-LangList", "de-DE");
    // Shallow copies of the two arrays the game reads its text from; initLanguage writes the
    // German text into them, and finally copies the saved entries back into whatever arrays screen
    // then holds.
    String[] texts = screen.texts.clone();
    short[][] codes = screen.latinCodes.clone();
    try {
      UiController fresh = new UiController(Emulator.midlet);
      fresh.init();
      // Cleared so that a non-null entry afterwards shows that initLanguage read lang.de rather
      // than leaving the earlier text in place.
      screen.texts[22] = null;
      fresh.initLanguage();
      assertEquals("de-DE is index 3", 3, fresh.chosenLang);
      assertFalse("no language menu is needed", fresh.chooseLanguage);
      assertNotNull("lang.de was read", screen.texts[22]);
    } finally {
      jad.remove(new java.util.jar.Attributes.Name("HO-LangList"));
      System.arraycopy(texts, 0, screen.texts, 0, texts.length);
      System.arraycopy(codes, 0, screen.latinCodes, 0, codes.length);
    }
  }

  @Test
  public void job03_mainMenuWrapsAndBackOpensExitConfirmThenExitScreen() {
    // Six rows because HO-BuySetup adds a buy item; lastVisible is one past the last row shown, so
    // 0 to 6 shows all six.
    assertEquals("HO-BuySetup menu gives six items", 6, ui.menuItemIds.length);
    assertEquals(0, ui.selectedItem);
    Emulator.press(UP);
    assertEquals("up from the first item wraps to the last", 5, ui.selectedItem);
    Emulator.press(DOWN);
    assertEquals("down from the last wraps to the first", 0, ui.selectedItem);
    assertEquals(0, ui.firstVisible);
    assertEquals(6, ui.lastVisible);
    // Back on the main menu opens screen 26, back there returns to the menu, and the left soft key
    // on 26 goes on to screen 27.
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(26);
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(8);
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(26);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(27);
    // The exit screen ends the MIDlet after five seconds; this test stops short of that end and
    // goes back to the main menu so that the other jobs can run.
    ui.changeState(8);
    Emulator.waitScreen(8);
    // running must still be true after the exit screen was shown and left, so the game loop goes
    // on for the later jobs.
    assertTrue(screen.running);
  }

  @Test
  public void job04_newGameLoadsSetsUpBriefsAndScrollsTheStage() {
    // The left soft key on the first item starts a new game; screen 24 passes through sub-states
    // 1, 2 and 3 and then waits in the briefing.
    Emulator.press(LEFT_SOFT);
    Emulator.waitSub(1);
    Emulator.waitSub(2);
    Emulator.waitSub(3);
    assertEquals(0, screen.levelIndex);
    // The first level's map has 60 rows.
    assertEquals(60, screen.tileMap.length);
    // Each FIRE turns one briefing page; pageIndex counts entries, so the first press moves it
    // from 0 to 2, and the loop presses on until the briefing ends, however many pages it has.
    Emulator.press(FIRE);
    assertEquals("a page is a pair of briefingPortraits entries", 2, screen.pageIndex);
    while (screen.subState == 3) Emulator.press(FIRE);
    Emulator.waitSub(5);

    // Moving more than 10 pixels left proves the key works; list 0 of objects is where the shot
    // appears, read as a RisingEntity whose posY must fall.
    int startX = screen.playerX;
    Emulator.hold(LEFT, "the player to move left", () -> screen.playerX < startX - 10, 3000);
    Emulator.waitFor("a shot", () -> screen.objects.nodes[0].next != null, 2000);
    RisingEntity shot = (RisingEntity) screen.objects.nodes[0].next;
    int shotY = shot.posY;
    Emulator.waitFor("the shot to rise", () -> shot.posY < shotY, 1000);
    // topRow falling shows that the stage scrolls towards row 0.
    int topRow = screen.topRow;
    Emulator.waitFor("the map to scroll", () -> screen.topRow < topRow, 3000);

    // The HUD bars are checked at their last pixel: the green bar ends at y = 16 + hitsPerPoint *
    // health - 1, so with hitsPerPoint 3 and health 10 at y 45, and the red bar at y = 17 + ammo -
    // 1, 18 and 13 pixels right of barX.
    int[] pixels = Emulator.paint();
    int barX = screen.hudX + 8 + 30;
    assertEquals("green bar: hitsPerPoint * health", 0x00ff00, Emulator.pixel(pixels, barX + 18, 16 + screen.hitsPerPoint * screen.health - 1));
    assertEquals("red bar: ammo", 0xff0000, Emulator.pixel(pixels, barX + 13, 17 + screen.ammo - 1));
  }

  @Test
  public void job05_shotsDestroyTurretAndScoreEnemyShotsCostPickupsAreCollected() {
    // map_1 row 46, column 2 holds a turret (shooterTiles[0][0]), row 45 column 5 a radar.
    int score = screen.score;
    // The player's centre, targetX plus half of playerW, must reach x 52 or less; three hits on
    // tileHits[46][2] count as the turret destroyed, and the score check allows for more points
    // from other hits.
    Emulator.hold(LEFT, "the player under column 2", () -> screen.targetX + (screen.playerW >> 1) <= 52, 5000);
    Emulator.waitFor("the turret destroyed", () -> screen.tileHits[46][2] >= 3, 15000);
    assertTrue("a destroyed turret scores 20", screen.score >= score + 20);

    screen.ammoTile = 25; // the radar drops the ammo pickup, and no upgrade pickup
    screen.upgradeTile = 0;
    // ammo starts at 5, so reaching 20 can only come from collecting the pickup.
    screen.ammo = 5;
    Emulator.hold(RIGHT, "the player under column 5", () -> screen.targetX + (screen.playerW >> 1) >= 112, 5000);
    Emulator.waitFor("the radar hit twice", () -> screen.tileHits[45][5] >= 2, 15000);
    // List 13 holds pickups; the one dropped here must have code 31.
    Emulator.waitFor("the pickup", () -> screen.objects.nodes[13].next != null, 2000);
    AnimatedSprite pickup = (AnimatedSprite) screen.objects.nodes[13].next;
    assertEquals("the target tile drops the ammo pickup", 31, pickup.code);
    // Steers the player under the falling pickup: dx compares the pickup's centre, posX + 6, with
    // the player's centre, and each step holds LEFT or RIGHT for 60 ms only while they are more
    // than 3 pixels apart. If 15 seconds pass first, the waitFor below fails with its message.
    long end = System.currentTimeMillis() + 15000;
    while (screen.ammo != 20 && System.currentTimeMillis() < end) {
      int dx = pickup.posX + 6 - (screen.playerX + (screen.playerW >> 1));
      if (dx < -3) Emulator.hold(LEFT, 60);
      else if (dx > 3) Emulator.hold(RIGHT, 60);
      else Emulator.sleep(60);
    }
    Emulator.waitFor("the ammo pickup collected", () -> screen.ammo == 20, 15000);

    // In the middle the player stays in the enemies' line of fire until one of their shots takes
    // health below 10.
    Emulator.hold(LEFT, "the player in the middle", () -> screen.targetX + (screen.playerW >> 1) <= 92, 5000);
    Emulator.waitFor("an enemy shot to cost health", () -> screen.health < 10, 30000);
  }

  @Test
  public void job06_beamClearsShotsDrawsColumnAndUsesAmmo() {
    // FIRE is pressed directly and released in finally, because the checks below run while the key
    // is held; hold would let go as soon as one condition held.
    screen.ammo = 20;
    screen.keyPressed(FIRE);
    try {
      // beamStarting false and ammo below 18 mean the beam is past its start and spending ammo;
      // every entity in list 0 then shares one x, and more than 20 of them fill the column.
      Emulator.waitFor("the beam", () -> screen.beamOn && !screen.beamStarting && screen.ammo < 18, 3000);
      int beamX = screen.objects.nodes[0].next.posX;
      int segments = 0;
      for (Entity e = screen.objects.nodes[0].next; e != null; e = e.next, segments++)
        assertEquals("every beam segment stands in one column", beamX, e.posX);
      assertTrue("the column above the player is filled", segments > 20);
      // The painted column at beamX + 3 must show the colour 0xc8b43c on more than half of the
      // rows above playerY.
      int[] pixels = Emulator.paint();
      int drawn = 0;
      for (int y = 0; y < screen.playerY; y++)
        if (Emulator.pixel(pixels, beamX + 3, y) == 0xc8b43c) drawn++;
      assertTrue("the beam is drawn from the bullet sheet up the column", drawn > screen.playerY / 2);
      // With the key still held, ammo runs down to 0 within 4 seconds and the empty count turns
      // the beam off.
      Emulator.waitFor("ammo to run down", () -> screen.ammo == 0, 4000);
      Emulator.waitFor("the beam to stop with no ammo", () -> !screen.beamOn, 2000);
    } finally {
      screen.keyReleased(FIRE);
    }
  }

  /** Loses the last life: the last hit takes the player's remaining health. */
  static void loseLastLife() {
    // With one life left and health 0, the game's next hit handling takes the last life and goes
    // to sub-state 10, then 100.
    screen.lives = 1;
    screen.health = 0;
    Emulator.waitSub(10);
    Emulator.waitSub(100);
  }

  @Test
  public void job07_losingAllLivesGivesGameOverRetryRestartsLevelBackGoesToMenu() {
    loseLastLife();
    // The game over screen keeps lives at 1; FIRE retries, which restores 5 lives and level 0 from
    // the saved stats and reloads the map, so the turret from job05 has 0 hits again.
    assertEquals(1, screen.lives);
    Emulator.press(FIRE);
    Emulator.waitSub(3);
    assertEquals("the saved stats are restored", 5, screen.lives);
    assertEquals(0, screen.levelIndex);
    assertEquals("the map is loaded afresh", 0, screen.tileHits[46][2]);
    // After the retry the left soft key skips the briefing; losing again and pressing the right
    // soft key leads back to the main menu.
    Emulator.press(LEFT_SOFT);
    Emulator.waitSub(5);
    loseLastLife();
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(8);
  }

  /** Moves the player so that the beam column stands at x, then fires until the condition holds. */
  static void beamAt(int x, String what, java.util.function.BooleanSupplier until) {
    // The beam stands 8 pixels right of playerX, so the player goes to x - 8; after the beam is
    // off, 40 ms presses move it until within 3 pixels or 5 seconds pass, and ammo is refilled to
    // 20 for the hold.
    int target = x - 8;
    Emulator.waitFor("the player to stop", () -> !screen.beamOn, 3000);
    long end = System.currentTimeMillis() + 5000;
    while (Math.abs(screen.playerX - target) > 3 && System.currentTimeMillis() < end)
      Emulator.hold(screen.playerX > target ? LEFT : RIGHT, 40);
    screen.ammo = 20;
    Emulator.hold(FIRE, what, until, 4000);
  }

  @Test
  public void job08_bossFollowsScrollDestroyingAllPartsEndsLevelWithBonusAndSave() {
    Emulator.press(LEFT_SOFT); // Play: no saved game yet, so a new game starts
    Emulator.waitSub(3);
    Emulator.press(LEFT_SOFT);
    Emulator.waitSub(5);
    screen.topRow = 1; // as if the stage had scrolled up to its last row
    Emulator.waitSub(6);
    // The boss is ready once partOffX is set, with the scroll at row 0; firing starts only once it
    // has come down to bossY -16.
    Emulator.waitFor("the boss", () -> screen.partOffX != null, 2000);
    assertEquals(0, screen.topRow);
    Emulator.waitFor("the boss to come down into the beam's reach", () -> screen.bossY >= -16, 10000);
    // Parts n and n + 3 share a column: each column is fired at its centre, bossX + partOffX +
    // half partW, until both parts pass partMaxHits or sub-state 6 ends, and a column already done
    // is skipped.
    for (int column = 0; column < 3; column++) {
      int part = column;
      java.util.function.BooleanSupplier destroyed = () -> screen.subState != 6
          || screen.partHits[part] > screen.partMaxHits && screen.partHits[part + 3] > screen.partMaxHits;
      if (!destroyed.getAsBoolean())
        beamAt(screen.bossX + screen.partOffX[part] + (screen.partW[part] >> 1), "parts " + part + " and " + (part + 3) + " destroyed", destroyed);
    }
    Emulator.waitFor("the level end", () -> screen.subState >= 8, 20000);
    // The bonus is score plus 100 per health point plus 1000 per spare life: score 500, health 7
    // and 3 lives give 500 + 700 + 2000 = 3200. levelIndex already points at the next level.
    int expected = screen.score + screen.health * 100 + (screen.lives - 1) * 1000;
    assertEquals(1, screen.levelIndex);
    assertEquals("score, 100 a health point and 1000 a spare life", expected, screen.statScore);
    // The stats record is fields joined by &, beginning with level 1, weapon level 0 and the score
    // with bonus.
    Emulator.waitFor("the stats record", () -> Records.read("stat112") != null, 3000);
    assertTrue("level, weapon level and score saved", Records.read("stat112").startsWith("1&0&" + expected + "&"));
    // Sub-state 9 waits for FIRE, which loads the next level's map and its briefing.
    Emulator.waitSub(9);
    Emulator.press(FIRE);
    Emulator.waitSub(3);
    assertEquals("the next level's map is loaded", 1, screen.levelIndex);
  }

  @Test
  public void job09_pauseResumesWhereItWasAndQuitGoesToMainMenu() {
    // Left soft skips the briefing into play, and a second press opens the pause screen 9.
    Emulator.press(LEFT_SOFT);
    Emulator.waitSub(5);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(9);
    // topRow must not change over a second of pause, must be the same after Resume and must then
    // fall again.
    int topRow = screen.topRow;
    Emulator.sleep(1000);
    assertEquals("the stage stands still while paused", topRow, screen.topRow);
    Emulator.press(LEFT_SOFT); // Resume
    Emulator.waitSub(5);
    assertEquals(topRow, screen.topRow);
    Emulator.waitFor("the stage to go on", () -> screen.topRow < topRow, 3000);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(9);
    // Three DOWN presses move from the first pause item to the one with id 26, which leads through
    // screen 25 back to the main menu.
    for (int i = 0; i < 3; i++) Emulator.press(DOWN);
    assertEquals("Quit", 26, ui.menuItemIds[ui.selectedItem]);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(25);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(8);
  }

  @Test
  public void job10_savedGameOffersContinueAndNewGameAsksFirst() {
    // statsLoaded is true because job08 saved the stats; the first item then opens screen 12,
    // where New game asks on screen 13 and back returns to 12 with the first item, Continue,
    // selected.
    assertTrue(ui.statsLoaded);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(12);
    Emulator.press(DOWN);
    Emulator.press(LEFT_SOFT); // New game
    Emulator.waitScreen(13);
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(12);
    assertEquals("back on Continue", 0, ui.selectedItem);
    Emulator.press(LEFT_SOFT);
    Emulator.waitSub(3);
    // Continue resumes the saved level 1 and leaves the record in place.
    assertEquals("the saved level goes on", 1, screen.levelIndex);
    assertTrue(Records.read("stat112").startsWith("1&"));
  }

  @Test
  public void job11_afterTheFourthLevelHighScoreIsSavedAndSavedGameDeleted() {
    Emulator.press(LEFT_SOFT);
    Emulator.waitSub(5);
    // Stops short of playing levels two and three: the stage is taken to the fourth level's boss.
    screen.levelIndex = 3;
    screen.topRow = 1;
    Emulator.waitSub(6);
    // The fourth boss has a single part, so partHits has length 1.
    Emulator.waitFor("the fourth boss: one part of 101 hits", () -> screen.partHits.length == 1, 2000);
    Emulator.waitFor("the boss to come down", () -> screen.bossY >= -19, 10000);
    // The beam stays at halfWidth while the boss passes: beamAt gets an until that holds at once,
    // so it only moves the player and fires briefly, then the test waits until bossX + 50 moving
    // right, or bossX + 14 moving left, is within a few pixels of the column and holds FIRE until
    // the boss is gone or ammo runs out. The loop ends with sub-state 6 or after 30 seconds.
    int beamX = screen.halfWidth;
    long end = System.currentTimeMillis() + 30000;
    while (screen.subState == 6 && System.currentTimeMillis() < end) {
      beamAt(beamX, "the boss to pass the beam column", () -> true);
      Emulator.waitFor("the boss over the beam column", () -> screen.bossDirRight
          ? screen.bossX + 50 >= beamX && screen.bossX + 50 <= beamX + 6
          : screen.bossX + 14 <= beamX + 7 && screen.bossX + 14 >= beamX + 1, 8000);
      screen.ammo = 20;
      Emulator.hold(FIRE, "the boss destroyed or ammo out", () -> screen.subState != 6 || screen.ammo == 0, 4000);
    }
    // After the last boss a closing briefing runs at sub-state 3; skipping it ends the game with
    // levelIndex 4.
    Emulator.waitSub(3);
    Emulator.press(LEFT_SOFT); // skips the closing briefing
    Emulator.waitFor("the game end", () -> screen.subState >= 8, 5000);
    assertEquals(4, screen.levelIndex);
    // String.valueOf turns a missing record into the text null, so the wait goes on instead of
    // throwing. Ending the game deletes the stats record, and FIRE from sub-state 9 leads to 11
    // with statsLoaded false.
    int total = screen.statScore;
    Emulator.waitFor("the high score saved", () -> String.valueOf(Records.read("highscore112")).startsWith(total + "&"), 3000);
    assertEquals("the saved game is deleted", null, Records.read("stat112"));
    Emulator.waitSub(9);
    Emulator.press(FIRE);
    Emulator.waitSub(11);
    assertFalse(ui.statsLoaded);
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(8);
  }

  @Test
  public void job12_settingsTurnSoundAndVibrationOffAndOnAndSaveVibration() {
    assertTrue("the probe found the stand-in device's vibrator", ui.vibrationOn);
    // Settings is one row below the first; screen 14 lists two items, sound and vibration.
    Emulator.press(DOWN);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(14);
    assertEquals("sound and vibration", 2, ui.menuItemIds.length);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(15);
    assertEquals("the menu track goes on in the settings", Player.STARTED, menuTrack().getState());
    // UP selects Off on screen 15 and acts at once: the flag is 0 and the track stops before any
    // confirm.
    Emulator.press(UP);
    assertEquals("sound off", 0, screen.soundEnabledFlags[0]);
    assertTrue("Off stops the menu track", menuTrack().getState() != Player.STARTED);
    Emulator.press(RIGHT_SOFT); // in the sound and vibration screens back confirms the choice
    Emulator.waitScreen(14);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(15);
    // DOWN selects On and restarts the track; FIRE confirms too and returns to 14.
    Emulator.press(DOWN);
    Emulator.waitFor("On starts the menu track again", () -> menuTrack().getState() == Player.STARTED, 5000);
    Emulator.press(FIRE);
    Emulator.waitScreen(14);
    assertEquals("sound on", 1, screen.soundEnabledFlags[0]);
    // The vibration screen 16 works the same way, and each choice is saved at once in
    // vibration112, as 0& for off and 1& for on.
    Emulator.press(DOWN);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(16);
    Emulator.press(UP);
    Emulator.press(FIRE);
    Emulator.waitScreen(14);
    assertEquals("vibration off", 0, screen.soundEnabledFlags[1]);
    Emulator.waitFor("vibration off saved", () -> "0&".equals(Records.read("vibration112")), 3000);
    Emulator.press(DOWN);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(16);
    Emulator.press(DOWN);
    Emulator.press(FIRE);
    Emulator.waitScreen(14);
    assertEquals("vibration on", 1, screen.soundEnabledFlags[1]);
    Emulator.waitFor("vibration on saved", () -> "1&".equals(Records.read("vibration112")), 3000);
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(8);
  }

  @Test
  public void job13_helpPagesAndAboutTurnPagesWithinTheirCount() {
    // Help opens screen 17 with three pages, opened as screens 18, 19 and 20; each one is reached
    // with as many DOWN presses as its index.
    Emulator.press(DOWN);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(17);
    for (int page = 0; page < 3; page++) {
      for (int i = 0; i < page; i++) Emulator.press(DOWN);
      Emulator.press(LEFT_SOFT);
      Emulator.waitScreen(18 + page);
      // pageCount is the last page's index: one DOWN more than that leaves pageIndex on it, and as
      // many UP presses leave it on 0.
      int last = ui.pageCount;
      assertTrue("the help text fills more than one page", last > 0);
      for (int i = 0; i <= last; i++) Emulator.press(DOWN);
      assertEquals("down stops at the last page", last, ui.pageIndex);
      if (page == 2) {
        int[] pixels = Emulator.paint();
        // The row just below the content area, where the page arrows are drawn; contentHeight / 6
        // is divided first and then shifted right by 2.
        int arrowY = GameLogic.contentY + GameLogic.contentHeight + (GameLogic.contentHeight / 6 >> 2) - 3;
        assertEquals("the third help page draws its lines and arrows", 9306112, Emulator.pixel(pixels, GameLogic.halfWidth + 1, arrowY));
      }
      for (int i = 0; i <= last; i++) Emulator.press(UP);
      assertEquals("up stops at the first page", 0, ui.pageIndex);
      Emulator.press(RIGHT_SOFT);
      Emulator.waitScreen(17);
    }
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(8);
    // About, one row further down, opens screen 21; its pageCount of 0 means one page, so DOWN
    // leaves pageIndex at 0.
    Emulator.press(DOWN);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(21);
    assertEquals(0, ui.pageCount);
    Emulator.press(DOWN);
    assertEquals("the about text fits one page", 0, ui.pageIndex);
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(8);
  }

  @Test
  public void job14_highScoreTableShowsTheFiveSavedScores() {
    // Screen 22 must show exactly what the record holds: the five scores each followed by &, in
    // descending order.
    Emulator.press(DOWN);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(22);
    StringBuilder shown = new StringBuilder();
    for (int score : ui.highScores) shown.append(score).append('&');
    assertEquals(Records.read("highscore112"), shown.toString());
    for (int i = 1; i < 5; i++) assertTrue(ui.highScores[i - 1] >= ui.highScores[i]);
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(8);
  }

  @Test
  public void job15_purchaseItemOpensBuyScreenAndBackReturns() {
    // HO-BuySetup gives item 5 the id 24; DOWN from the high score row selects it and opens screen
    // 23, whose label comes from HO-Label-en-GB, and the purchase URL must be the one in the .jad.
    assertEquals("HO-BuySetup menu adds the buy item", 24, ui.menuItemIds[5]);
    Emulator.press(DOWN);
    assertEquals(5, ui.selectedItem);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(23);
    assertEquals("HO-Label-en-GB replaces text 24", "Buy", screen.texts[24]);
    assertEquals("http://localhost/buy", Emulator.midlet.purchase.url);
    Emulator.press(RIGHT_SOFT);
    Emulator.waitScreen(8);
  }
}
