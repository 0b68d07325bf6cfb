public final class RisingEntity extends MovingEntity {

  /**
   * <p>
   * RisingEntity.java : Entity Object Class ( Vertical Rising Object )
   * </p>
   */

  // Initialisers

  public RisingEntity(short x, short y, byte accel, byte direction) {
    // Callers pass the speed third, so it becomes the accel of the base class, and the direction
    // fourth.
    super(x, y, accel, direction);
  }

  /**
   * Moves up by accel each call; a negative accel moves down.
   */
  public final void rise() {
    // Entity Rise Logic ( Y -= DY )

    posY -= accel;
  }
}
