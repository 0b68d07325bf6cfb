/**
 * <p>
 * ModeEntity.java : Entity Object Class ( S, SW, SE, W, E )
 * </p>
 */
public final class ModeEntity extends Entity implements Tables {

  public byte accel;
  public byte direction;
  /**
   * hits, frame and stage are only stored here; update ignores them.
   */
  public byte hits;
  public byte frame;
  public byte stage;

  // Initialises

  public ModeEntity(short x, short y, byte accel, byte direction, byte hits,
      byte frame, byte stage) {
    super(x, y);

    this.accel = accel;
    this.direction = direction;
    this.hits = hits;
    this.frame = frame;
    this.stage = stage;
  }

  /**
   * Same rules as DiagonalMover: type 4 moves down, 8 moves SW, 7 moves SE, 2 moves W, 1 moves E,
   * with the sideways part at half accel.
   */
  public final void update() {
    // Movement Logic

    if (this.direction == 4) {

      this.posY += accel;

    } else if (this.direction == 8) {

      // SW
      this.posY += accel;
      this.posX -= accel >> 1;
    } else if (this.direction == 7) {

      // SE
      this.posY += accel;
      this.posX += accel >> 1;
    } else if (this.direction == 2) {

      // W
      this.posX -= this.accel;

    } else if (this.direction == 1) {

      // E
      this.posX += this.accel;
    }
  }
}
