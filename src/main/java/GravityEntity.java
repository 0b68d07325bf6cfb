public final class GravityEntity extends Entity {

  /**
   * <p>
   * GravityEntity.java : Entity Object Class ( Vertical Down )
   * </p>
   */

  public byte accel; // Local Acceleration

  // Initialisers

  public GravityEntity(short x, short y, byte accel) {
    super(x, y);

    this.accel = accel;
  }

  /**
   * Moves down by a fixed accel each call; the value itself never changes.
   */
  public final void accelerate() {
    // Movement Logic

    this.posY += this.accel;
  }
}
