import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Midlet extends MIDlet {

  /**
   * <p>
   * Midlet.java : Main Game Class. Instantiates And Initialises All The Game
   * Object Classes. Terminates The Game And Notifies The Device To Destroy
   * </p>
   */

  public GameScreen gameScreen; // All Game Logic
  public UiController uiController; // User Interface
  public SoundManager sound; // Sound + Music
  public PurchaseHandler purchase; // Purchase Screen Logic

  // Midlet Manifest Attribs

  public String appVersion = "1.0.0"; // MIDlet Version #
  public String appName = "Game Name"; // MIDlet Name

  public final void startApp() throws MIDletStateChangeException {
    // Instance #1
    // Initialise Classes And Get Manifest Attribs

    try {
      String value;

      // A missing attribute keeps the default set in the field initialiser.
      if ((value = readAppProperty("MIDlet-Version")) != null)
        this.appVersion = value;
      if ((value = readAppProperty("MIDlet-Name")) != null)
        this.appName = value;

      // Instance #1
      // Initialise Classes

      if (gameScreen == null) {
        // All four objects are built before any is bound, since init and linkScreens read the
        // others back through the midlet fields.
        this.gameScreen = new GameScreen(this);
        this.uiController = new UiController(this);
        this.sound = new SoundManager(this);
        this.purchase = new PurchaseHandler(this);

        // Bind And Link Classes

        gameScreen.bindFields();
        uiController.init();
        sound.init();
        purchase.linkScreens();

        // The screen is made current before the loop starts, so the first frame draws to a visible
        // canvas.
        Display.getDisplay(this).setCurrent(gameScreen);

        gameScreen.startThread();

      } else {
        // Instance #2
        // Return To Display

        Display.getDisplay(this).setCurrent(gameScreen);
      }

    } catch (Exception ex) {
      // Any failure here is only logged, so the midlet stays alive with possibly half-built
      // fields.
      System.out.println("Exception in Class Loading... ");
      ex.printStackTrace();
    }
  }

  public final void pauseApp() {
    if (this.gameScreen != null) {
      gameScreen.hideNotify();
    }
  }

  public final void destroyApp(boolean unconditional) {
  }

  /**
   * Clearing the fields means a later startApp would rebuild everything, but notifyDestroyed ends
   * the midlet first.
   */
  public final void releaseResources() {
    // De-Reference / Remove Classes

    this.uiController = null;
    this.sound = null;
    this.gameScreen = null;
    this.purchase = null;

    // Notify Device

    notifyDestroyed();
  }

  public final String readAppProperty(String name) {
    return getAppProperty(name);
  }

}
