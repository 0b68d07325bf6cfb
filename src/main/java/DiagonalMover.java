public final class DiagonalMover extends MovingEntity implements Tables {

  /**
   * <p>
   * DiagonalMover.java : Entity Object Class ( S, SW, SE, W, E )
   * </p>
   */

  public byte frame;

  // Initialisers

  public DiagonalMover(short x, short y, byte accel, byte direction, byte frame) {
    super(x, y, accel, direction);

    this.frame = frame;
  }

  /**
   * Diagonal moves step x at half speed, so accel 5 gives y 5 and x 2.
   */
  public final void update() {
    // Movement Logic

    if (this.direction == 4) {
      this.posY += this.accel;

    } else if (this.direction == 8) { /* SW */
      this.posY += this.accel;
      this.posX -= this.accel >> 1;

    } else if (this.direction == 7) { /* SE */
      this.posY += this.accel;
      this.posX += this.accel >> 1;

    } else if (this.direction == 2) { /* W */
      this.posX -= this.accel;

    } else if (this.direction == 1) { /* E */
      this.posX += this.accel;

    }

  }
}
