/**
 * A pickup sprite that falls by advance on every update and steps its frame through frameCount
 * frames.
 */
public final class AnimatedSprite
	extends Entity
	implements Palettes
{
	public byte advance;
	public short code;
	public byte sheetWidth;
	/**
	 * checkPowerUps uses sheetWidth / frameCount as the hit-box width and frameHeight as its
	 * height. Example: 68 / 4 gives a 17-pixel-wide box.
	 */
	public byte frameHeight;

	public byte frame;
	public byte frameCount;

	public AnimatedSprite(short posX, short posY, byte advance, short code, byte sheetWidth, byte frameHeight, byte frame, byte frameCount) {
		super(posX, posY);

		this.advance =  advance;
		this.code = code;
		this.frame = frame;
		this.frameCount = frameCount;
		this.sheetWidth = sheetWidth;
		this.frameHeight = frameHeight;
	}

	/**
	 * Moves down by advance on every call. Code 0x1D moves right, 0x1E and 0x1F move left, and any
	 * other code moves straight down.
	 */
	public final void update()
	{
		// sideways step only on the first frame of each cycle
		if (code == 0x1D) {	// 29
			if (frame == 0) {
				// With frameCount 4, a code 0x1D sprite moves right once every four updates while
				// falling on every update.
				super.posX += advance;
			}
		} else if (code == 0x1E) {		/* 30 */
			if (frame == 0) {
				super.posX -= advance;
			}
		} else if (code == 0x1F)	{	/* 31 */
			if (frame == 0) {
				super.posX -= advance;
			}
		}

		super.posY += advance;
		// frameCount must be nonzero, or % throws ArithmeticException. With frameCount 3, frame
		// cycles 0, 1, 2, 0.
		frame = (byte)(++frame % frameCount);
	}

}
