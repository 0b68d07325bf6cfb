public final class FlaggedVerticalMover extends Entity {

  /**
   * <p>
   * FlaggedVerticalMover.java : Entity Object Class ( Vertical Down, Carries A
   * Flag )
   * </p>
   */

  public byte accel; // Local Acceleration
  /**
   * Only stored here; movement ignores it.
   */
  public boolean flag;

  // Initialisers

  public FlaggedVerticalMover(short x, short y, byte accel, boolean flag) {
    super(x, y);

    this.accel = accel;
    this.flag = flag;
  }

  /**
   * Moves down by accel per call; accel is a byte, so the step stays within -128 to 127.
   */
  public final void applyVelocity() {
    // Movement Logic

    this.posY += accel;
  }
}
