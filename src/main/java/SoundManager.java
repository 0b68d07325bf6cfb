import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager implements Palettes {

  /**
   * <p>
   * SoundManager.java : Handles SFX And Music Playback
   * </p>
   */

  public Midlet midlet; // Midlet Handle
  private GameScreen screen; // Screen Handle

  public int currentSound; // Index Of Current Sound Playing
  /**
   * Indexed by sound id, so ids must be 0 to 4.
   */
  public Player[] players; // Array For Sound Players

  // Initialisers

  public SoundManager(Midlet midlet) {
    this.midlet = midlet;

    currentSound = 0;

    players = new Player[5];
  }

  public final void init() {
    // Open Screen Handle On Start

    screen = midlet.gameScreen;
  }

  /**
   * Nothing plays unless the first sound flag equals 1; the previous sound is always stopped
   * first.
   */
  public final void playSound(int id, int count) {
    // Load / Play Next Sound

    if (screen.soundEnabledFlags[0] == 1) {
      stopSound();
      startPlayer(id, count);
    }
  }

  public final void loadSound(int id) {
    // Load Next Sound To Front

    loadPlayer(id);
  }

  public final void stopSound() {
    // Stop Current Sound

    stopPlayer();
  }

  /**
   * A player that already exists and is not in state 0 is reused instead of created again.
   */
  private boolean loadPlayer(int id) {
    // Load Only Next Player Into Memory

    if (players[id] != null) {
      if (players[id].getState() != 0)
        return true;
    }

    try {
      InputStream is = null;
      // Sounds are resources named by id, for example id 3 loads "/3.mid"; a missing file returns
      // false.
      if ((is = this.getClass().getResourceAsStream(
          "/" + String.valueOf(id) + ".mid")) == null)
        return false;

      players[id] = Manager.createPlayer(is, "audio/midi");

    } catch (Exception ex) {
      System.out.println("loadSound " + ex);
      return false;
    }

    return true;
  }

  private void startPlayer(int id, int count) {
    // Play Next Sound / Music

    if (!loadPlayer(id))
      return;

    try {
      // Loop count must be set before start; the players go through realize and prefetch in that
      // order.
      players[id].setLoopCount(count);
      players[id].realize();
      players[id].prefetch();
      players[id].start();

      // Recorded only after a successful start, so stopSound targets the last sound that played.
      this.currentSound = id;

    } catch (Exception ex) {
      System.out.println("playSound " + ex);
    }

  }

  /**
   * Returns false when the current slot was never loaded or stopping threw.
   */
  private boolean stopPlayer() {

    try {
      if (players[currentSound] == null)
        return false;

      players[currentSound].stop();

    } catch (Exception ex) {
      System.out.println("stopSound " + ex);
      return false;
    }

    return true;
  }

}
