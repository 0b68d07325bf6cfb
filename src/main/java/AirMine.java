/**
 * A falling object. Its phase is stored and cycled by the game loop, but it never changes how the
 * object moves.
 */
public final class AirMine extends MovingEntity {

  /**
   * <p>
   * AirMine.java : Entity Object Class ( Vertical Falling Object )
   * </p>
   */

  public byte phase;

  // Initialisers

  public AirMine(short x, short y, byte accel, byte direction, byte phase) {
    super(x, y, accel, direction);

    // phase is kept as given. updateAirMines steps it through 0 to 3, one step per update.
    this.phase = phase;
  }

  /**
   * Moves down by accel each call; phase does not affect movement.
   */
  public final void fall() {
    // Entity Fall Logic ( Y += DY )

    this.posY += this.accel;

  }
}
