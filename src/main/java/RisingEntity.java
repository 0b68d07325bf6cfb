public final class RisingEntity extends MovingEntity {

  /**
   * <p>
   * RisingEntity.java : Entity Object Class ( Vertical Rising Object )
   * </p>
   */

  // Initialisers

  public RisingEntity(short x, short y, byte sprite, byte dy) {
    // Callers pass the speed third, so sprite becomes the accel of the base class and dy its
    // direction.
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
