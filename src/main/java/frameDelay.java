public final class frameDelay
	extends MovingEntity
	implements Updatable
{
	public boolean flag;

	public frameDelay(short posX, short posY, byte rows, byte cols, boolean flagValue) {
		super(posX, posY, rows, cols);
		this.flag = flagValue;
	}

	/**
	 * Falls by rows every call. cols 7 drifts right and cols 8 drifts left by rows >> 1, so rows 5
	 * gives 2.
	 */
	public final void update()
	{
		if (super.cols == 7)
		{
			super.posX += (rows >> 1);
			super.posY += rows;
		}
		else if (super.cols == 8)
		{
			super.posX -= (rows >> 1);
			super.posY += rows;
		}

		else
		{
			super.posY += rows;
		}
	}
}
