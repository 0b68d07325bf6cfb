public final class AnimatedSprite
	extends Entity
	implements Palettes
{
	public byte advance;
	public short code;
	public byte total;
	public byte phase;

	public byte index;
	public byte period;

	public AnimatedSprite(short posX, short posY, byte advance, short code, byte total, byte phase, byte index, byte period) {
		super(posX, posY);

		this.advance =  advance;
		this.code = code;
		this.index = index;
		this.period = period;
		this.total = total;
		this.phase = phase;
	}

	/**
	 * Moves down by advance on every call. Code 0x1D moves right, 0x1E and 0x1F move left, and any
	 * other code moves straight down.
	 */
	public final void update()
	{
		// sideways step only on the first tick of each period
		if (code == 0x1D) {	// 29
			if (index == 0) {
				super.posX += advance;
			}
		} else if (code == 0x1E) {		/* 30 */
			if (index == 0) {
				super.posX -= advance;
			}
		} else if (code == 0x1F)	{	/* 31 */
			if (index == 0) {
				super.posX -= advance;
			}
		}

		super.posY += advance;
		// period must be nonzero, or % throws ArithmeticException. With period 3, index cycles 0,
		// 1, 2, 0.
		index = (byte)(++index % period);
	}

}
