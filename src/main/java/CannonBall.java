/**
 * A cannon ball in list 4. flag is stored here but update never reads it.
 */
public final class CannonBall
	extends MovingEntity
	implements Tables
{
	public boolean flag;

	public CannonBall(short posX, short posY, byte accel, byte direction, boolean flag) {
		super(posX, posY, accel, direction);
		this.flag = flag;
	}

	/**
	 * Falls by accel every call. direction 7 drifts right and direction 8 drifts left by accel >> 1, so accel 5
	 * gives 2.
	 */
	public final void update()
	{
		if (super.direction == 7)
		{
			// accel >> 1 rounds down, so accel 1 gives no sideways drift and accel 5 gives 2.
			super.posX += (accel >> 1);
			super.posY += accel;
		}
		else if (super.direction == 8)
		{
			super.posX -= (accel >> 1);
			super.posY += accel;
		}

		else
		{
			super.posY += accel;
		}
	}
}
