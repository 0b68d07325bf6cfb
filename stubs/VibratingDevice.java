import org.microemu.device.j2se.J2SEDevice;

/**
 * Stand-in for a phone's device, doing two things MicroEmulator's own device does not. It can
 * vibrate: MicroEmulator's device answers false to every vibrate call; this one answers true and
 * prints the length of each vibration, so that a run shows it. And like a phone's display it shows
 * at most 25 frames a second. Passed to MicroEmulator as {@code --device VibratingDevice}.
 */
public class VibratingDevice extends J2SEDevice {

  static {
    // MicroEmulator's event dispatcher clears a pending paint under another lock than the one
    // repaint() reads it under; 25 paints a second keep it clear of that race when the game
    // repaints without pause. MicroEmulator creates the device before it starts the MIDlet.
    org.microemu.device.ui.EventDispatcher.maxFps = 25;
  }

  public boolean vibrate(int duration) {
    System.out.println("vibrate " + duration + " ms");
    return true;
  }
}
