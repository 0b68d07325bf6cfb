public abstract class MovingEntity extends Entity
{
	public byte direction;
	public byte accel;

	/**
	 * Parameters come accel first, then direction, as every caller passes them.
	 */
	public MovingEntity(short posX, short posY, byte accel, byte direction) {
		super(posX, posY);
		this.direction = direction;
		this.accel = accel;
	}
}
