import org.microemu.device.j2se.J2SEDevice;

/**
 * Stand-in for a phone that can vibrate: MicroEmulator's own device answers false to every
 * vibrate call. This one answers true and prints the length of each vibration, so that a run
 * shows it. Passed to MicroEmulator as {@code --device VibratingDevice}.
 */
public class VibratingDevice extends J2SEDevice {

  public boolean vibrate(int duration) {
    System.out.println("vibrate " + duration + " ms");
    return true;
  }
}
