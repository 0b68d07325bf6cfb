public final class GroundBullet extends MovingEntity implements Tables {

  /**
   * <p>
   * GroundBullet.java : Entity Object Class ( Moves Along A Line )
   * </p>
   */

  public int x1, x2, y1, y2;
  public byte frame;

  // Initialisers

  public GroundBullet(short x1, short y1, short x2, short y2, byte accel,
      byte direction, byte frame) {
    super(x1, y1, accel, direction);

    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;

    this.frame = frame;
  }

  /**
   * Steps posX along the line from (x1,y1) to (x2,y2) and works out posY from the slope.
   */
  public final void update() {
    // Calculate Gradient (y-y/x-x)

    int sx = this.x1 - this.x2;
    int sy = this.y1 - this.y2;

    // Horizontal Step

    if (super.direction == 1) {
      this.posX += super.accel;
    } else if (super.direction == 2) {
      this.posX -= super.accel;
    }

    try {
      // For example (0,0) to (10,20) with posX 5 gives posY 10; x1 equal to x2 throws, leaving
      // posY as it was.
      this.posY = (short) (this.y1 + (sy * (int) (this.posX - x1)) / sx);
    } catch (Exception ex) {
      // Division By Zero When x1 == x2
      System.out
          .println("EXCEPTION IN ENEMY BULLET(GROUND) FORCE GENERATION..." + ex);
    }

  }
}
