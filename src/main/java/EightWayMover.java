/**
 * Moves an entity by accel along one of eight fixed directions each update, keeping a frame byte
 * that the movement never reads.
 */
public final class EightWayMover extends MovingEntity implements Tables {

	/**
	 * <p>
	 * EightWayMover.java : Entity Object Class (N, S, E, W, NW, NE, SW, SE)
	 * </p>
	 */

	public byte frame;

	// Initialisers

	public EightWayMover(short x, short y, byte accel, byte direction, byte frame) {

		super(x, y, accel, direction);

		this.frame = frame;
	}

	public final void update() {
		// Movement Logic

		switch (this.direction) {
		// Codes 1–4 step one axis (1 +X, 2 −X, 3 −Y, 4 +Y); a code outside 1–8 leaves the position
		// unchanged.
		case 1:
			this.posX += this.accel;
			break;

		case 2:
			this.posX -= this.accel;
			break;

		case 3:
			this.posY -= this.accel;
			break;

		case 4:
			this.posY += this.accel;
			break;

		case 5:
			this.posX += this.accel;
			this.posY -= this.accel;
			break;

		case 6:
			this.posX -= this.accel;
			this.posY -= this.accel;
			break;

		case 7:
			this.posX += this.accel;
			this.posY += this.accel;
			break;

		case 8:
			this.posX -= this.accel;
			this.posY += this.accel;
			break;
		}

	}
}
