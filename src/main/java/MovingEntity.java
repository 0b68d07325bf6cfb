public abstract class MovingEntity extends Entity
{
	public byte direction;
	public byte accel;

	/**
	 * Parameters come rows first, then cols. CannonBall passes them in this order.
	 */
	public MovingEntity(short posX, short posY, byte rows, byte cols) {
		super(posX, posY);
		this.direction = cols;
		this.accel = rows;
	}
}
