public final class Marker
	extends Entity
{
	public byte kind;
	public byte state;
	public byte level;

	public Marker(short posX, short posY, byte kind, byte level) {
		super(posX, posY);

		this.kind = kind;

		// Every instance starts at state -1, since state is not a constructor argument.
		this.state = -1;
		this.level = level;
	}
}
