public final class SlopeMover extends Entity implements Updatable {

  /**
   * <p>
   * SlopeMover.java : Entity Object Class
   * </p>
   */

  public byte accel, type, slopeType;

  // Initialisers

  public SlopeMover(short x, short y, byte accel, byte type, byte slopeType) {
    super(x, y);

    this.accel = accel;
    this.type = type;
    this.slopeType = slopeType;
  }

  /**
   * Types 5 and 6 climb, 7 descends right, and every other type descends left.
   */
  public final void update() {
    // Movement Logic

    if (this.type == 5) {
      this.posX += this.accel;
      this.posY -= this.accel >> 1;

    } else if (this.type == 6) {
      this.posX -= this.accel;
      this.posY -= this.accel >> 1;

    } else if (this.type == 7) {
      this.posX += this.accel;
      this.posY += this.accel >> 1;

    } else {
      this.posX -= this.accel;
      this.posY += this.accel >> 1;

    }

  }
}
