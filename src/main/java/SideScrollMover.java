/**
 * Each update moves the entity down by accel and, for direction 7 or 8, also right or left by half
 * accel; reverse is stored but never read here.
 */
public final class SideScrollMover extends MovingEntity implements Tables {

  /**
   * <p>
   * SideScrollMover.java : Entity Object Class
   * </p>
   */

  public boolean reverse;

  // Initialisers

  public SideScrollMover(short x, short y, byte accel, byte direction, boolean reverse) {
    super(x, y, accel, direction);
    this.reverse = reverse;
  }

  /**
   * The shift floors: accel 5 drifts 2 sideways while falling 5.
   */
  public final void update() {
    // Movement Logic

    if (super.direction == 7) {
      // Side-Scroll
      this.posX += super.accel >> 1;
      this.posY += super.accel;

    } else if (super.direction == 8) {
      // Side-Scroll
      this.posX -= super.accel >> 1;
      this.posY += super.accel;

    } else {
      // Descent Only
      this.posY += super.accel;

    }

  }
}
