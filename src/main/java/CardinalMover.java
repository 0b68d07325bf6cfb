public final class CardinalMover extends MovingEntity implements Tables {

  /**
   * <p>
   * CardinalMover.java : Entity Object Class ( Vertical Or Horizontal )
   * </p>
   */

  // Initialisers

  public CardinalMover(short x, short y, byte accel, byte direction) {
    super(x, y, accel, direction);
  }

  /**
   * Types 1 and 2 both move down by accel, 7 moves right, 8 left; any other type stands still.
   */
  public final void update() {
    // Movement Logic

    // Object Type

    if (this.direction == 1) {
      this.posY += this.accel;

    } else if (this.direction == 2) {
      this.posY += this.accel;

    } else if (this.direction == 7) {
      this.posX += this.accel;

    } else if (this.direction == 8) {
      this.posX -= this.accel;

    }

  }
}
