/**
 * <p>
 * ModeEntity.java : Entity Object Class ( S, SW, SE, W, E )
 * </p>
 */
public final class ModeEntity extends Entity implements Updatable {

  public byte accel;
  public byte type;
  /**
   * iter, backupIter and delay are only stored here; update ignores them.
   */
  public byte iter;
  public byte backupIter;
  public byte delay;

  // Initialises

  public ModeEntity(short x, short y, byte accel, byte type, byte iter,
      byte backupIter, byte delay) {
    super(x, y);

    this.accel = accel;
    this.type = type;
    this.iter = iter;
    this.backupIter = backupIter;
    this.delay = delay;
  }

  /**
   * Same rules as DiagonalMover: type 4 moves down, 8 moves SW, 7 moves SE, 2 moves W, 1 moves E,
   * with the sideways part at half accel.
   */
  public final void update() {
    // Movement Logic

    if (this.type == 4) {

      this.posY += accel;

    } else if (this.type == 8) {

      // SW
      this.posY += accel;
      this.posX -= accel >> 1;
    } else if (this.type == 7) {

      // SE
      this.posY += accel;
      this.posX += accel >> 1;
    } else if (this.type == 2) {

      // W
      this.posX -= this.accel;

    } else if (this.type == 1) {

      // E
      this.posX += this.accel;
    }
  }
}
