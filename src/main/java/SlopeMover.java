/**
 * Moves an entity on a shallow diagonal: full accel horizontally, half accel vertically, with
 * direction choosing the quadrant; hits is only stored.
 */
public final class SlopeMover extends Entity implements Tables {

  /**
   * <p>
   * SlopeMover.java : Entity Object Class
   * </p>
   */

  public byte accel, direction, hits;

  // Initialisers

  public SlopeMover(short x, short y, byte accel, byte direction, byte hits) {
    super(x, y);

    this.accel = accel;
    this.direction = direction;
    this.hits = hits;
  }

  public final void update() {
    // Movement Logic

    if (this.direction == 5) {
      // Example: accel 6 with direction 5 gives +6 on X and −3 on Y.
      this.posX += this.accel;
      this.posY -= this.accel >> 1;

    } else if (this.direction == 6) {
      this.posX -= this.accel;
      this.posY -= this.accel >> 1;

    } else if (this.direction == 7) {
      this.posX += this.accel;
      this.posY += this.accel >> 1;

    } else {
      // Any direction other than 5, 6 or 7 lands here.
      this.posX -= this.accel;
      this.posY += this.accel >> 1;

    }

  }
}
