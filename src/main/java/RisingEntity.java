public final class RisingEntity extends MovingEntity {

  /**
   * <p>
   * RisingEntity.java : Entity Object Class ( Vertical Rising Object )
   * </p>
   */

  // Initialisers

  public RisingEntity(short x, short y, byte sprite, byte dy) {
    // dy is passed through as the accel of the base class.
    super(x, y, sprite, dy);
  }

  /**
   * Moves up by accel each call; a negative accel moves down.
   */
  public final void rise() {
    // Entity Rise Logic ( Y -= DY )

    posY -= accel;
  }
}
