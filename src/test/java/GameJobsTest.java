import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;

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
    Emulator.waitScreen(3);
    Emulator.waitScreen(4);
    Emulator.waitScreen(6);
    assertTrue("no HO-LangList: the player picks a language", ui.languageChosen);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(5);
    Emulator.waitScreen(2);
    Emulator.waitScreen(7);
    Emulator.press(LEFT_SOFT);
    Emulator.waitScreen(8);
    assertEquals(1, screen.soundEnabledFlags[0]);
  }

  @Test
  public void job02_languageTextAndGlyphCodesAreLoaded() {
    assertEquals(0, ui.chosenLang);
    assertEquals("Loading...", screen.levelNames[42]);
    assertEquals("Enable sound?".length(), screen.glyphTableA[1].length);
    // index 55 is stored as codes of charCodeTable: "1234" gives 1, 2, 3, 4
    assertEquals(4, screen.levelMapC[55][3]);
    assertNotNull("the help pages were wrapped", ui.statLines);
  }

  @Test
  public void job02b_oneListedLocaleLoadsThatLanguageWithoutMenu() throws Exception {
    java.util.jar.Attributes jad = Emulator.jadAttributes();
    jad.putValue("HO-LangList", "de-DE");
    try {
      UiController fresh = new UiController(Emulator.midlet);
      fresh.clear();
      screen.levelNames[22] = null;
      fresh.initLanguage();
      assertEquals("de-DE is index 3", 3, fresh.chosenLang);
      assertFalse("no language menu is needed", fresh.languageChosen);
      assertNotNull("lang.de was read", screen.levelNames[22]);
    } finally {
      jad.remove(new java.util.jar.Attributes.Name("HO-LangList"));
    }
  }

  @Test
  public void job03_mainMenuWrapsAndBackOpensExitConfirmThenExitScreen() {
    assertEquals("HO-BuySetup menu gives six items", 6, ui.menuItemIds.length);
    assertEquals(0, ui.selectedItem);
    Emulator.press(UP);
    assertEquals("up from the first item wraps to the last", 5, ui.selectedItem);
    Emulator.press(DOWN);
    assertEquals("down from the last wraps to the first", 0, ui.selectedItem);
    assertEquals(0, ui.firstVisible);
    assertEquals(6, ui.lastVisible);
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
    assertTrue(screen.running);
  }

  @Test
  public void job04_newGameLoadsSetsUpBriefsAndScrollsTheStage() {
    Emulator.press(LEFT_SOFT);
    Emulator.waitSub(1);
    Emulator.waitSub(2);
    Emulator.waitSub(3);
    assertEquals(0, screen.levelIndex);
    assertEquals(60, screen.tileMap.length);
    Emulator.press(FIRE);
    assertEquals("a page is a pair of byteTable entries", 2, screen.pageIndex);
    while (screen.subState == 3) Emulator.press(FIRE);
    Emulator.waitSub(5);

    int startX = screen.playerX;
    Emulator.hold(LEFT, "the player to move left", () -> screen.playerX < startX - 10, 3000);
    Emulator.waitFor("a shot", () -> screen.objects.nodes[0].next != null, 2000);
    RisingEntity shot = (RisingEntity) screen.objects.nodes[0].next;
    int shotY = shot.posY;
    Emulator.waitFor("the shot to rise", () -> shot.posY < shotY, 1000);
    int topRow = screen.topRow;
    Emulator.waitFor("the map to scroll", () -> screen.topRow < topRow, 3000);

    int[] pixels = Emulator.paint();
    int barX = screen.hudX + 8 + 30;
    assertEquals("green bar: dropRate * fireCooldown", 0x00ff00, Emulator.pixel(pixels, barX + 18, 16 + screen.dropRate * screen.fireCooldown - 1));
    assertEquals("red bar: ammo", 0xff0000, Emulator.pixel(pixels, barX + 13, 17 + screen.ammo - 1));
  }

  @Test
  public void job05_shotsDestroyTurretAndScoreEnemyShotsCostPickupsAreCollected() {
    // map_1 row 46, column 2 holds a turret (pairTableA[0][0]), row 45 column 5 a radar.
    int score = screen.score;
    Emulator.hold(LEFT, "the player under column 2", () -> screen.targetX + (screen.playerW >> 1) <= 52, 5000);
    Emulator.waitFor("the turret destroyed", () -> screen.tileHits[46][2] >= 3, 15000);
    assertTrue("a destroyed turret scores 20", screen.score >= score + 20);

    screen.targetType = 25; // the radar drops the ammo pickup, and no bonus pickup
    screen.bonusType = 0;
    screen.ammo = 5;
    Emulator.hold(RIGHT, "the player under column 5", () -> screen.targetX + (screen.playerW >> 1) >= 112, 5000);
    Emulator.waitFor("the radar hit twice", () -> screen.tileHits[45][5] >= 2, 15000);
    Emulator.waitFor("the pickup", () -> screen.objects.nodes[13].next != null, 2000);
    AnimatedSprite pickup = (AnimatedSprite) screen.objects.nodes[13].next;
    assertEquals("the target tile drops the ammo pickup", 31, pickup.code);
    long end = System.currentTimeMillis() + 15000;
    while (screen.ammo != 20 && System.currentTimeMillis() < end) {
      int dx = pickup.posX + 6 - (screen.playerX + (screen.playerW >> 1));
      if (dx < -3) Emulator.hold(LEFT, 60);
      else if (dx > 3) Emulator.hold(RIGHT, 60);
      else Emulator.sleep(60);
    }
    Emulator.waitFor("the ammo pickup collected", () -> screen.ammo == 20, 15000);

    Emulator.hold(LEFT, "the player in the middle", () -> screen.targetX + (screen.playerW >> 1) <= 92, 5000);
    Emulator.waitFor("an enemy shot to cost fireCooldown", () -> screen.fireCooldown < 10, 30000);
  }
}
