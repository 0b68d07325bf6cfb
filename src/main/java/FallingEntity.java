public final class FallingEntity extends MovingEntity {

  /**
   * <p>
   * FallingEntity.java : Entity Object Class ( Vertical Falling Object )
   * </p>
   */

  public byte subType;

  // Initialisers

  public FallingEntity(short x, short y, byte type, byte accel, byte subType) {
    super(x, y, type, accel);

    this.subType = subType;
  }

  /**
   * Moves down by accel each call; subType does not affect movement.
   */
  public final void fall() {
    // Entity Fall Logic ( Y += DY )

    this.posY += this.accel;

  }
}
