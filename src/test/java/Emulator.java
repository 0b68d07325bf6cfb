import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test run in MicroEmulator's headless mode and drives it as a player
 * does: key presses on the canvas, waits on the game's own state, paints into an off-screen image.
 */
final class Emulator {
  static Midlet midlet;
  static GameScreen screen;
  static UiController ui;

  static synchronized void start() {
    // start() may be called from every test class; it is synchronized and returns early once a
    // MIDlet exists, so every test shares one running MIDlet and its state.
    if (midlet != null) return;
    Headless.main(new String[] {"--usesystemclassloader", "--device", "VibratingDevice", "--rms", "memory", "--propertiesjad", "Program.jad", "Midlet"});
    // The MIDlet is fetched as soon as Headless.main returns; the cast holds because the last
    // argument names Midlet as the class to run.
    midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
    screen = midlet.gameScreen;
    ui = midlet.uiController;
  }

  /** The application properties MicroEmulator read from the .jad, where a test may add one. */
  static java.util.jar.Attributes jadAttributes() throws Exception {
    // The field is private, so it is read by reflection. getMainAttributes returns the manifest's
    // own Attributes, so a key a test adds stays until it is removed.
    java.lang.reflect.Field jad = org.microemu.app.Common.class.getDeclaredField("jad");
    jad.setAccessible(true);
    return ((java.util.jar.Manifest) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes();
  }

  static void waitFor(String what, BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      // The condition is tested before the deadline check, so a condition that is true late but
      // before the next sleep still passes.
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for " + what + " (screen " + screen.screenId + ", sub " + screen.subState + ")");
      sleep(20);
    }
  }

  static void waitScreen(int screenId) {
    waitFor("screen " + screenId, () -> screen.screenId == screenId, 15000);
  }

  static void waitSub(int subState) {
    // Sub-states count only on screen 24, so an equal subState on another screen does not end the
    // wait.
    waitFor("sub-state " + subState, () -> screen.screenId == 24 && screen.subState == subState, 20000);
  }

  /** A short press: the game loop handles it once, then the key is let go. */
  static void press(int key) {
    screen.keyPressed(key);
    // keyHeld going false is taken as the sign the game loop handled the press; after 700 ms the
    // key is let go regardless.
    long end = System.currentTimeMillis() + 700;
    while (screen.keyHeld && System.currentTimeMillis() < end) sleep(10);
    screen.keyReleased(key);
    sleep(250);
  }

  /** Holds a key until the condition holds. */
  static void hold(int key, String what, BooleanSupplier until, long millis) {
    screen.keyPressed(key);
    // The release sits in finally so that a timed-out wait does not leave the key down for later
    // tests.
    try {
      waitFor(what, until, millis);
    } finally {
      screen.keyReleased(key);
      sleep(200);
    }
  }

  static void hold(int key, long millis) {
    screen.keyPressed(key);
    sleep(millis);
    screen.keyReleased(key);
  }

  static int[] paint() {
    Image image = Image.createImage(GameLogic.screenWidth, GameLogic.screenHeight);
    screen.paint(image.getGraphics());
    int[] pixels = new int[GameLogic.screenWidth * GameLogic.screenHeight];
    image.getRGB(pixels, 0, GameLogic.screenWidth, 0, 0, GameLogic.screenWidth, GameLogic.screenHeight);
    return pixels;
  }

  static int pixel(int[] pixels, int x, int y) {
    // Masking drops the alpha byte, so callers compare plain 0xRRGGBB colours.
    return pixels[y * GameLogic.screenWidth + x] & 0xffffff;
  }

  static int count(Entity head) {
    int n = 0;
    // The head is a sentinel and is not counted; a list holding only the head gives 0.
    for (Entity e = head.next; e != null; e = e.next) n++;
    return n;
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
