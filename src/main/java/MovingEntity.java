public abstract class MovingEntity extends GameObject
{
	public byte cols;
	public byte rows;

	/**
	 * Parameters come rows first, then cols. frameDelay passes them in this order.
	 */
	public MovingEntity(short posX, short posY, byte rows, byte cols) {
		super(posX, posY);
		this.cols = cols;
		this.rows = rows;
	}
}
