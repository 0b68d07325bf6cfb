/*
 * Checks single rules of the game's classes directly, each test building its own objects or using
 * the MIDlet that Emulator starts, without going through the screens. Private methods are reached
 * by reflection through call, and tests that change .jad attributes, resource files or shared text
 * arrays put them back in finally. The checks cover entity movement, the entity lists, collisions
 * and hit handling, high scores and record text, text wrapping, language probing, resource packs,
 * menu windows, purchase setup and palette swapping.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, part by part, on the classes of the running MIDlet. */
public class RulesTest {
  static GameScreen screen;

  @BeforeClass
  public static void startMidlet() {
    Emulator.start();
    screen = Emulator.screen;
  }

  /** Calls a private method of the project's class, searching the class and its superclasses. */
  static Object call(Object target, String name, Object... args) throws Exception {
    // Takes the first declared method with the name, from the class up through its superclasses,
    // without looking at parameter types, so it suits methods that are not overloaded.
    // Method.invoke unboxes the Integer arguments made from int literals; a name found nowhere
    // throws NoSuchMethodException.
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(name)) {
          m.setAccessible(true);
          return m.invoke(target, args);
        }
    throw new NoSuchMethodException(name);
  }

  static void assertAt(Entity e, int x, int y) {
    assertEquals("x", x, e.posX);
    assertEquals("y", y, e.posY);
  }

  // --- entities -------------------------------------------------------------------------------

  @Test
  public void moversStepBySpeedInTheirDirection() {
    // Callers pass (x, y, speed, direction): diagonals step x at half speed, except EightWayMover.
    int[][] diagonal = {{4, 10, 15}, {8, 8, 15}, {7, 12, 15}, {2, 5, 10}, {1, 15, 10}, {3, 10, 10}};
    // Each row is direction, expected x, expected y after one update from (10, 10) at speed 5: 8
    // gives x 10 - (5 >> 1) = 8 and y 15, 4 moves straight down, 2 and 1 move 5 left or right, and
    // 3 stays. ModeEntity must step exactly as DiagonalMover.
    for (int[] c : diagonal) {
      DiagonalMover d = new DiagonalMover((short) 10, (short) 10, (byte) 5, (byte) c[0], (byte) 0);
      d.update();
      assertAt(d, c[1], c[2]);
      ModeEntity m = new ModeEntity((short) 10, (short) 10, (byte) 5, (byte) c[0], (byte) 4, (byte) 0, (byte) 1);
      m.update();
      assertAt(m, c[1], c[2]);
    }
    // EightWayMover steps both axes at the full speed: 5 gives (15, 5), 6 (5, 5), 7 (15, 15) and 8
    // (5, 15).
    int[][] eight = {{1, 15, 10}, {2, 5, 10}, {3, 10, 5}, {4, 10, 15}, {5, 15, 5}, {6, 5, 5}, {7, 15, 15}, {8, 5, 15}};
    for (int[] c : eight) {
      EightWayMover e = new EightWayMover((short) 10, (short) 10, (byte) 5, (byte) c[0], (byte) 0);
      e.update();
      assertAt(e, c[1], c[2]);
    }
    // CardinalMover moves down for 1 and 2, right for 7, left for 8, and not at all for 4.
    int[][] cardinal = {{1, 10, 15}, {2, 10, 15}, {7, 15, 10}, {8, 5, 10}, {4, 10, 10}};
    for (int[] c : cardinal) {
      CardinalMover m = new CardinalMover((short) 10, (short) 10, (byte) 5, (byte) c[0]);
      m.update();
      assertAt(m, c[1], c[2]);
    }
    // SideScrollMover and CannonBall both fall by the speed and drift by half of it, 5 >> 1 = 2,
    // right for 7 and left for 8.
    int[][] falling = {{7, 12, 15}, {8, 8, 15}, {4, 10, 15}};
    for (int[] c : falling) {
      SideScrollMover s = new SideScrollMover((short) 10, (short) 10, (byte) 5, (byte) c[0], false);
      s.update();
      assertAt(s, c[1], c[2]);
      CannonBall b = new CannonBall((short) 10, (short) 10, (byte) 5, (byte) c[0], false);
      b.update();
      assertAt(b, c[1], c[2]);
    }
    // SlopeMover at speed 6 moves x by 6 and y by 3: up for 5 and 6, down for 7 and 8.
    int[][] slope = {{5, 16, 7}, {6, 4, 7}, {7, 16, 13}, {8, 4, 13}};
    for (int[] c : slope) {
      SlopeMover s = new SlopeMover((short) 10, (short) 10, (byte) 6, (byte) c[0], (byte) 0);
      s.update();
      assertAt(s, c[1], c[2]);
    }
    // A rise takes accel off posY, 10 - 4 = 6; AirMine's fall adds it, 10 + 2 = 12, whatever its
    // direction.
    RisingEntity shot = new RisingEntity((short) 10, (short) 10, (byte) 4, (byte) 0);
    shot.rise();
    assertAt(shot, 10, 6);
    AirMine mine = new AirMine((short) 10, (short) 10, (byte) 2, (byte) 7, (byte) 0);
    mine.fall();
    assertAt(mine, 10, 12);
  }

  @Test
  public void groundBulletFollowsItsLineAndSpritesStepSidewaysOncePerPeriod() {
    // On the line from (0, 0) to (10, 20), a step of 5 in x must land on (5, 10).
    GroundBullet b = new GroundBullet((short) 0, (short) 0, (short) 10, (short) 20, (byte) 5, (byte) 1, (byte) 0);
    b.update();
    assertAt(b, 5, 10);
    GroundBullet vertical = new GroundBullet((short) 4, (short) 4, (short) 4, (short) 40, (byte) 5, (byte) 1, (byte) 0);
    vertical.update();
    assertAt(vertical, 9, 4); // x1 == x2 divides by zero: posY stays

    // With these arguments y grows by 1 on each update and x on fewer of them: after three updates
    // the sprite stands at (2, 3) on frame 1. The second one moves left, to (9, 1) after one
    // update.
    AnimatedSprite right = new AnimatedSprite((short) 0, (short) 0, (byte) 1, (short) 29, (byte) 24, (byte) 13, (byte) 0, (byte) 2);
    right.update();
    right.update();
    right.update();
    assertAt(right, 2, 3);
    assertEquals(1, right.frame);
    AnimatedSprite left = new AnimatedSprite((short) 10, (short) 0, (byte) 1, (short) 31, (byte) 39, (byte) 13, (byte) 0, (byte) 3);
    left.update();
    assertAt(left, 9, 1);
  }

  @Test
  public void entityListsRunNewestFirstAndUnlinkKeepsTheRest() {
    // insertAfter puts each node right after the head, so after a, b and c the list runs c, b, a.
    // Unlinking b joins c and a both ways, unlinking a, now last, leaves c.next null, and list 4
    // stays empty.
    EntityList lists = new EntityList();
    Entity a = new Entity((short) 1, (short) 0), b = new Entity((short) 2, (short) 0), c = new Entity((short) 3, (short) 0);
    lists.insertAfter(a, 5);
    lists.insertAfter(b, 5);
    lists.insertAfter(c, 5);
    assertSame(c, lists.nodes[5].next);
    b.unlink();
    assertSame(a, c.next);
    assertSame(c, a.prev);
    a.unlink();
    assertNull(c.next);
    assertEquals(0, Emulator.count(lists.nodes[4]));
  }

  // --- collisions, health and lives -----------------------------------------------------------

  @Test
  public void overlapCountsTouchingEdgesAndEitherBoxInside() throws Exception {
    // Read as x, y, width and height of each box, the cases show that boxes meeting at the point
    // (10, 10) overlap, that a box inside the other overlaps either way round, and that a gap of
    // one pixel on x or on y does not.
    assertEquals(true, call(screen, "overlaps", 0, 0, 10, 10, 10, 10, 5, 5));
    assertEquals(true, call(screen, "overlaps", 2, 2, 1, 1, 0, 0, 10, 10));
    assertEquals(true, call(screen, "overlaps", 0, 0, 10, 10, 2, 2, 1, 1));
    assertEquals(false, call(screen, "overlaps", 0, 0, 10, 10, 11, 0, 5, 5));
    assertEquals(false, call(screen, "overlaps", 0, 0, 10, 10, 0, 11, 5, 5));
  }

  @Test
  public void hitsCostHealthAndEmptyHealthCostsALife() throws Exception {
    // Uses its own GameScreen, with bindFields first. With hitsPerPoint 3 each row is hits,
    // health, health after and hits left: 7 hits cost 7 / 3 = 2 points and leave 7 % 3 = 1, 2 hits
    // cost nothing and stay counted, and 0 changes nothing.
    GameScreen game = new GameScreen(Emulator.midlet);
    game.bindFields();
    game.hitsPerPoint = 3;
    int[][] cases = {{7, 10, 8, 1}, {3, 10, 9, 0}, {2, 10, 10, 2}, {0, 10, 10, 0}};
    for (int[] c : cases) {
      game.hitCount = (short) c[0];
      game.health = (byte) c[1];
      call(game, "applyHits");
      assertEquals("health after " + c[0] + " hits", c[2], game.health);
      assertEquals("hits left over", c[3], game.hitCount);
    }
    // handleHit with health 0 takes a life, refills health to 10 and drops the weapon level to 0,
    // giving back its two levels as two pickups in list 13.
    game.lives = 3;
    game.health = 0;
    game.weaponLevel = 2;
    call(game, "handleHit");
    assertEquals(2, game.lives);
    assertEquals(10, game.health);
    assertEquals("the weapon level drops to 0", 0, game.weaponLevel);
    assertEquals("its pieces are scattered as pickups", 2, Emulator.count(game.objects.nodes[13]));
    // On the last life it keeps lives at 1, moves to sub-state 10 and keeps 5 in returnSubState.
    game.lives = 1;
    game.health = 0;
    game.subState = 5;
    call(game, "handleHit");
    assertEquals("lives stay at 1 for the game over screen", 1, game.lives);
    assertEquals(10, game.subState);
    assertEquals(5, game.returnSubState);
    // On levelIndex 3 the gun shot at the player's own position hurts only while gunActive is
    // true, and then takes all 5 health.
    game.levelIndex = 3;
    game.playerW = 20;
    game.gunX = game.playerX;
    game.gunY = game.playerY;
    game.gunActive = false;
    game.health = 5;
    call(game, "checkIronmongerHits");
    assertEquals("a spent gun shot hits nobody", 5, game.health);
    game.gunActive = true;
    call(game, "checkIronmongerHits");
    assertEquals("the falling gun shot empties the health", 0, game.health);
  }

  // --- records and high scores ------------------------------------------------------------------

  @Test
  public void highScoreGoesBeforeTheFirstLowerScoreAndRecordsRoundTrip() {
    UiController ui = new UiController(Emulator.midlet);
    ui.init();
    int saved = screen.statScore;
    try {
      // Each row is the score to insert and the table expected after resetHighScores: 3500 goes
      // before 3000, an equal 3000 goes after the saved 3000, 6000 goes first, and 1000 leaves the
      // table at 5000 to 1000, the lowest score falling off. statScore is put back for the running
      // game.
      int[][] cases = {{3500, 5000, 4000, 3500, 3000, 2000}, {3000, 5000, 4000, 3000, 3000, 2000},
          {6000, 6000, 5000, 4000, 3000, 2000}, {1000, 5000, 4000, 3000, 2000, 1000}};
      for (int[] c : cases) {
        ui.resetHighScores();
        screen.statScore = c[0];
        ui.insertHighScore();
        assertArrayEquals("insert " + c[0], java.util.Arrays.copyOfRange(c, 1, 6), ui.highScores);
      }
    } finally {
      screen.statScore = saved;
    }
    // serializeInts ends every number with &, negative ones too, and deserializeInts reads such
    // text back; text with fewer fields than the array throws StringIndexOutOfBoundsException.
    byte[] record = ui.serializeInts(new int[] {5000, -3, 0});
    assertEquals("5000&-3&0&", new String(record));
    int[] back = new int[3];
    ui.deserializeInts(record, back);
    assertArrayEquals(new int[] {5000, -3, 0}, back);
    try {
      ui.deserializeInts("1&2&".getBytes(), new int[3]);
      fail("a record with fewer fields than the array throws");
    } catch (StringIndexOutOfBoundsException expected) {
    }
  }

  // --- text -------------------------------------------------------------------------------------

  @Test
  public void wrapTextBreaksAtBarsAndFitsWidthBreakingAtSpacesOrTildes() {
    UiController ui = new UiController(Emulator.midlet);
    javax.microedition.lcdui.Font font = GameLogic.smallFont;
    // A bar forces a break and empty text gives one empty line. Every wrapped line must fit the
    // width, and joining them with single spaces must give the text back, so each break uses up
    // exactly one space; a tilde is a break point that is dropped at the break.
    assertArrayEquals(new String[] {"one", "two words", "three"}, ui.wrapText(font, "one|two words|three", 1000));
    assertArrayEquals(new String[] {""}, ui.wrapText(font, "", 100));
    String text = "alpha beta gamma delta epsilon zeta eta theta iota kappa";
    int width = font.stringWidth("alpha beta gamma");
    String[] lines = ui.wrapText(font, text, width);
    assertTrue(lines.length > 2);
    StringBuilder joined = new StringBuilder();
    for (String line : lines) {
      assertTrue("'" + line + "' fits", font.stringWidth(line) <= width);
      joined.append(joined.length() == 0 ? "" : " ").append(line);
    }
    assertEquals(text, joined.toString());
    String[] tilde = ui.wrapText(font, "abcdefgh~ijklmnop", font.stringWidth("abcdefghij"));
    assertArrayEquals("a tilde is a break point that leaves no mark", new String[] {"abcdefgh", "ijklmnop"}, tilde);
  }

  @Test
  public void languageIndexesStayLocaleIndexesWhenALanguageFileIsMissing() throws Exception {
    // Hides lang.fr by renaming its file among the test resources and renames it back in finally,
    // asserting that this worked; the menu font must be loaded because the language menu is drawn
    // below.
    java.io.File fr = new java.io.File(getClass().getResource("/lang.fr").toURI());
    java.io.File hidden = new java.io.File(fr.getPath() + ".hidden");
    java.util.jar.Attributes jad = Emulator.jadAttributes();
    String[] texts = screen.texts.clone();
    short[][] codes = screen.latinCodes.clone();
    Emulator.waitFor("the menu font", () -> screen.fontImages[0] != null, 15000);
    assertTrue(fr.renameTo(hidden));
    jad.putValue("HO-LangList", "es-ES");
    try {
      UiController ui = new UiController(Emulator.midlet);
      ui.init();
      // the spare screen takes the state change that choosing a language makes
      GameScreen spare = new GameScreen(Emulator.midlet);
      spare.bindFields();
      java.lang.reflect.Field field = UiController.class.getDeclaredField("screen");
      field.setAccessible(true);
      field.set(ui, spare);
      ui.initLanguage();
      // availableLangIdx lists the locale indexes found, ended by -1: index 1 is missing, yet
      // es-ES is still chosen as index 4, not as its row number 3.
      assertArrayEquals("the probe skips lang.fr", new int[] {0, 2, 3, 4, -1}, ui.availableLangIdx);
      assertEquals("es-ES is index 4", 4, ui.chosenLang);
      // With the attribute gone, findSingleLanguage runs again and the menu is drawn once onto an
      // off-screen image before the left soft key chooses the row under languageCursor 2.
      jad.remove(new java.util.jar.Attributes.Name("HO-LangList"));
      ui.findSingleLanguage();
      ui.drawLanguageMenu(Image.createImage(GameLogic.screenWidth, GameLogic.screenHeight).getGraphics());
      ui.languageCursor = 2;
      ui.onLanguageKey(GameJobsTest.LEFT_SOFT);
      assertEquals("the third row is Italiano", 2, ui.chosenLang);
    } finally {
      assertTrue(hidden.renameTo(fr));
      jad.remove(new java.util.jar.Attributes.Name("HO-LangList"));
      System.arraycopy(texts, 0, screen.texts, 0, texts.length);
      System.arraycopy(codes, 0, screen.latinCodes, 0, codes.length);
    }
  }

  // --- resources --------------------------------------------------------------------------------

  @Test
  public void octPackReaderSkipsEntriesAndFillsConsecutiveSlots() {
    UiController ui = Emulator.ui;
    Image[] slots = new Image[3];
    // With these arguments the reader leaves slots[0] alone and fills slots 1 and 2 with the next
    // two images, 250 wide and 55 by 11. A pack that does not exist throws nothing and changes no
    // slot.
    ui.loadPngImages("ingame_P_7.oct", slots, 1, 3, 2);
    assertNull(slots[0]);
    assertEquals(250, slots[1].getWidth());
    assertEquals(55, slots[2].getWidth());
    assertEquals(11, slots[2].getHeight());
    ui.loadPngImages("missing.oct", slots, 0, 0, 1);
    assertNull("a missing pack leaves the slots as they were", slots[0]);
  }

  // --- menus and purchase -----------------------------------------------------------------------

  @Test
  public void menuWindowShowsSixRowsAroundTheSelectionAndScrollsOnWrap() {
    // A ten-item menu shows six rows from firstVisible up to, not including, lastVisible;
    // setSelection puts the window at selection - 2, held between 0 and count - 6, so 2 gives 0 to
    // 6, 5 gives 3 to 9, and 8 or 9 give 4 to 10.
    UiController ui = new UiController(Emulator.midlet);
    ui.init();
    ui.menuItemIds = new short[10];
    int[][] cases = {{2, 0, 6}, {5, 3, 9}, {8, 4, 10}, {9, 4, 10}};
    for (int[] c : cases) {
      ui.setSelection(c[0]);
      assertEquals("first row for " + c[0], c[1], ui.firstVisible);
      assertEquals("last row for " + c[0], c[2], ui.lastVisible);
    }
    // Keys scroll differently: UP from 0 wraps to 9 and moves the window to the end, DOWN from 9
    // wraps to the top, and five DOWN presses from 0 move the window by one row only, to 1 to 7.
    // With four items lastVisible is capped at 4.
    ui.setSelection(0);
    ui.onMenuKey(GameJobsTest.UP);
    assertEquals(9, ui.selectedItem);
    assertEquals(4, ui.firstVisible);
    ui.onMenuKey(GameJobsTest.DOWN);
    assertEquals(0, ui.selectedItem);
    assertEquals(0, ui.firstVisible);
    for (int i = 0; i < 5; i++) ui.onMenuKey(GameJobsTest.DOWN);
    assertEquals("the window follows the selection down", 1, ui.firstVisible);
    assertEquals(7, ui.lastVisible);
    ui.menuItemIds = new short[4];
    ui.setSelection(3);
    assertEquals(4, ui.lastVisible);
  }

  @Test
  public void buySetupNamesMenuAndExitInAnyCaseAndAMissingUrlTurnsBothOff() throws Exception {
    PurchaseHandler purchase = new PurchaseHandler(Emulator.midlet);
    // parseSetup splits on commas, ignores spaces and case, and turns on menu and exit for those
    // words; other words such as buy change nothing.
    purchase.linkScreens();
    assertTrue(purchase.menuEnabled && purchase.exitEnabled);
    Object[][] cases = {{"exit", false, true}, {" Menu ", true, false}, {"exit , MENU", true, true}, {"buy", false, false}, {"menu,buy", true, false}};
    for (Object[] c : cases) {
      purchase.menuEnabled = purchase.exitEnabled = false;
      call(purchase, "parseSetup", c[0]);
      assertEquals("menu for '" + c[0] + "'", c[1], purchase.menuEnabled);
      assertEquals("exit for '" + c[0] + "'", c[2], purchase.exitEnabled);
    }
    java.util.jar.Attributes jad = Emulator.jadAttributes();
    // Removing HO-URL-en-GB makes getUrl return null and turns both flags off; the value is put
    // back in finally.
    String url = jad.getValue("HO-URL-en-GB");
    jad.remove(new java.util.jar.Attributes.Name("HO-URL-en-GB"));
    try {
      assertNull(purchase.getUrl());
      assertFalse(purchase.menuEnabled || purchase.exitEnabled);
    } finally {
      jad.putValue("HO-URL-en-GB", url);
    }
  }

  // --- palette swap -----------------------------------------------------------------------------

  @Test
  public void paletteSwapReplacesPlteColoursAndRewritesItsCrc() throws Exception {
    DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/ingame_P_4.oct"));
    byte[] png = null;
    // Each pack entry starts with five bytes, each a decimal digit value, giving its length, so
    // digits 0 0 1 2 3 give 123; the loop keeps the second entry.
    for (int entry = 0; entry < 2; entry++) {
      byte[] size = new byte[5];
      in.readFully(size);
      int length = 0;
      for (byte digit : size) length = length * 10 + digit;
      png = new byte[length];
      in.readFully(png);
    }
    int[] from = Palettes.palettes[0], to = Palettes.palettes[2];
    // 128 colours make a PLTE of 384 bytes: a length in two bytes, the lower one negative as a byte
    byte[][] pngs = {png, indexedPng(from, 128)};
    int[] colours = {from.length, 128};
    // The checks read png after the call, so they expect the swap written into that same array.
    // plte points at the PLTE chunk type, after the 8-byte signature, the 25-byte IHDR chunk and
    // the 4-byte length, and colour i starts 4 + 3 * i bytes later. The CRC covers the type and
    // all colours and follows them big-endian; 0xffL keeps the top byte unsigned in the long.
    for (int p = 0; p < pngs.length; p++) {
      png = pngs[p];
      Image image = GameUtils.createRecoloredImage(png, png.length, from, to);
      assertEquals(200, image.getWidth());
      int plte = 8 + 25 + 4; // signature, IHDR chunk, PLTE length
      for (int i = 0; i < to.length; i++)
        assertEquals("colour " + i, to[i], ((png[plte + 4 + 3 * i] & 0xff) << 16) | ((png[plte + 5 + 3 * i] & 0xff) << 8) | (png[plte + 6 + 3 * i] & 0xff));
      CRC32 crc = new CRC32();
      crc.update(png, plte, 4 + 3 * colours[p]);
      int end = plte + 4 + 3 * colours[p];
      assertEquals(crc.getValue(), ((png[end] & 0xffL) << 24) | ((png[end + 1] & 0xff) << 16) | ((png[end + 2] & 0xff) << 8) | (png[end + 3] & 0xff));
    }

    // Byte 25 of a PNG is the IHDR colour type, and 6 is truecolour with alpha, which gets null
    // instead of a swap.
    byte[] truecolour = new byte[40];
    truecolour[25] = 6;
    assertNull("only indexed-colour PNGs are swapped", GameUtils.createRecoloredImage(truecolour, 40, from, to));
  }

  /** A 200x1 indexed-colour PNG whose palette starts with the given colours, the rest grey. */
  static byte[] indexedPng(int[] first, int colours) throws Exception {
    // The palette has exactly colours entries, the given ones first and then greys i * 0x010101;
    // ImageIO writes it as an 8-bit indexed PNG 200 wide, the width the swap test expects.
    byte[] r = new byte[colours], g = new byte[colours], b = new byte[colours];
    for (int i = 0; i < colours; i++) {
      int rgb = i < first.length ? first[i] : i * 0x010101;
      r[i] = (byte) (rgb >> 16);
      g[i] = (byte) (rgb >> 8);
      b[i] = (byte) rgb;
    }
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 1, java.awt.image.BufferedImage.TYPE_BYTE_INDEXED,
        new java.awt.image.IndexColorModel(8, colours, r, g, b));
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    javax.imageio.ImageIO.write(image, "png", out);
    return out.toByteArray();
  }
}
