import javax.microedition.lcdui.Graphics;

public final class PurchaseHandler implements Palettes {

  /**
   * <p>
   * PurchaseHandler.java - Purchase Screen; Reads The HO- Attributes From The
   * JAD/MANIFEST And Opens The Purchase Link
   * </p>
   */

  // Midlet

  public Midlet midlet; // Midlet Handle
  public GameScreen screen; // Screen Handle
  public UiController controller; // UI Handle

  // Purchase State Control Variables

  public boolean menuEnabled;
  public boolean exitEnabled;

  /**
   * Order must match the controller's chosenLang values, because it indexes this array.
   */
  private static final String[] languages = { /* English */"en-GB", /* French */
  "fr-FR", /* Italian */"it-IT", /* German */"de-DE", /* Spanish */"es-ES" };

  /**
   * Stays null unless set elsewhere, and openUrl passes it as it is.
   */
  public String url = null; /* URL For Full Game Link */

  // Initialisers

  public PurchaseHandler(Midlet midlet) {
    String value;

    this.midlet = midlet;
    // An empty or absent HO-BuySetup leaves both menu and exit options off.
    if ((value = midlet.readAppProperty("HO-BuySetup")) != null
        && value.length() != 0) {
      this.parseSetup(value);
    }
  }

  public final void linkScreens() {
    // Link Screen

    this.screen = midlet.gameScreen;
    this.controller = midlet.uiController;
  }

  /**
   * Expects up to two comma-separated tokens, each "menu" or "exit", case and spacing ignored.
   */
  private void parseSetup(String s) {
    // Purchase Screen Controls
    // Data : "btn action Upgrade_btn,btn action Exit_btn"

    int i;

    if ((i = s.indexOf(",")) > -1) {

      if (s.substring(0, i).trim().toLowerCase().equals("menu")) {
        this.menuEnabled = true;
      } else if (s.substring(0, i).trim().toLowerCase().equals("exit")) {
        this.exitEnabled = true;
      }

      // i is always within the string here, so the text after the comma is always checked.
      if (i <= s.length()) {

        if (s.substring(i + 1).trim().toLowerCase().equals("menu")) {
          this.menuEnabled = true;
        } else if (s.substring(i + 1).trim().toLowerCase().equals("exit")) {
          this.exitEnabled = true;
        }
      }

    } else {

      // With no comma i is -1, so substring(0) tests the whole string as a single token.
      if (i <= s.length()) {

        if (s.substring(i + 1).trim().toLowerCase().equals("menu")) {
          this.menuEnabled = true;
        } else if (s.substring(i + 1).trim().toLowerCase().equals("exit")) {
          this.exitEnabled = true;
        }
      }

    }
  }

  /**
   * A manifest label for the current language replaces text slot 24; otherwise the slot's current
   * text is kept.
   */
  public final String getLabel() {
    // Return Text For Purchase Screen Upgrade Button

    String label = "HO-Label-" + languages[this.controller.chosenLang];
    String manifestText = null;

    if ((manifestText = midlet.readAppProperty(label)) != null
        && manifestText.length() != 0) {

      controller.assignText(24, unescapeUnicode(manifestText));
      return screen.texts[24];

    } else {

      return screen.texts[24];
    }
  }

  private String unescapeUnicode(String str) {
    // Translate Unicode Escape Sequences Into Chars

    if (str.indexOf("\\u") >= 0) {

      StringBuffer sb = new StringBuffer(str);
      int index = 0;
      char[] chars = new char[4];
      do {
        // After the sequence is replaced the scan goes on from the character after the new one.
        if (sb.charAt(index++) == '\\' && sb.charAt(index) == 'u') {
          sb.getChars(index + 1, index + 5, chars, 0);
          sb.setCharAt(index - 1, (char) Integer.parseInt(new String(chars), 16));
          sb.delete(index, index + 5);
        }
      } while (index < sb.length());

      return sb.toString();

    } else {

      return str;
    }
  }

  /**
   * A missing or empty URL turns off both menu and exit options as a side effect.
   */
  public final String getUrl() {
    // Return Purchase Link From The Manifest

    String url = "HO-URL-" + languages[this.controller.chosenLang];
    String manifestText = null;

    // Only If HO-URL.. Not Defined, Hide All Functions

    if ((manifestText = midlet.readAppProperty(url)) != null
        && manifestText.length() != 0) {

      return manifestText;

    } else {
      // Discard
      // Error In Manifest State (Nullify)

      menuEnabled = exitEnabled = false;

      return null;
    }

  }

  /**
   * The game quits and releases resources even when the platform request fails.
   */
  public final void openUrl() {
    // Buy Full Version Now
    // Request Call To Application Manager

    try {
      midlet.platformRequest(url);

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Close App/Cleanup

    this.screen.cleanup(true);
    // Must come after cleanup, since it nulls the screen fields and calls notifyDestroyed.
    midlet.releaseResources();
  }

  public final void paint(Graphics g) {
    // Paint Purchase Screen

    controller.drawFrame(g);
    controller.drawTitleBar(g);

    // Three text lines centred with a 13-pixel gap, the second on the screen centre.
    screen.drawGlyphRun(39, GameLogic.halfWidth, GameLogic.centerY - 12 - 1, 17,
        screen.fontImages, 0, 0, g);
    screen.drawGlyphRun(40, GameLogic.halfWidth, GameLogic.centerY, 17,
        screen.fontImages, 0, 0, g);
    screen.drawGlyphRun(41, GameLogic.halfWidth, GameLogic.centerY + 12 + 1, 17,
        screen.fontImages, 0, 0, g);

  }

  /**
   * -6 and -7 are the common left and right soft-key codes; other keys are ignored.
   */
  public final void handleKey(int keyCode) {

    switch (keyCode) {

    // BUY NOW

    case -6:
      openUrl();
      break;

    // EXIT

    case -7:
      // Exit goes to controller state 8 instead of closing the app.
      controller.changeState(8);
      break;

    }

  }

}
