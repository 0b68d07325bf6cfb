public final class Marker
	extends Entity
{
	public byte kind;
	public byte frame;
	public byte frames;

	/**
	 * Byte parameters cap frames at 127; larger values wrap negative when cast.
	 */
	public Marker(short posX, short posY, byte kind, byte frames) {
		super(posX, posY);

		this.kind = kind;

		// Every instance starts at frame -1, since frame is not a constructor argument.
		this.frame = -1;
		this.frames = frames;
	}
}
