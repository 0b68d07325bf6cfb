/**
 * Fourteen sentinel heads, each heading its own doubly linked list.
 */
public final class EntityList
	implements Tables
{
	/**
	 * Each head is a dummy Entity that is never unlinked. Real entries hang off its next link, so
	 * an empty list is a head whose next is null.
	 */
	public Entity[] nodes;  // list of nodes

	public EntityList()  // initialize the list heads
	{
		// The indices run from 0 to 13, and the game keeps one kind of object in each list.
		nodes = new Entity[14];

		nodes[ 0] = new Entity();
		nodes[ 1]= new Entity();
		nodes[ 2]= new Entity();
		nodes[ 3] = new Entity();
		nodes[ 4] = new Entity();
		nodes[ 5] = new Entity();
		nodes[ 6] = new Entity();
		nodes[ 7] = new Entity();
		nodes[ 8] = new Entity();
		nodes[ 9] = new Entity();
		nodes[10] = new Entity();
		nodes[11] = new Entity();
		nodes[12] = new Entity();
		nodes[13] = new Entity();
	}

	/**
	 * Pushes onto the front, so each list runs newest first. nodeIndex must be 0 to 13. Links
	 * already on newNode are overwritten, not unlinked.
	 */
	public final void insertAfter(Entity newNode, int nodeIndex)   // insert right after the head at index nodeIndex
	{
		newNode.next = nodes[nodeIndex].next;
		nodes[nodeIndex].next = newNode;
		// The first real entry always has the head as its prev, so removal code can step back to
		// prev before unlinking.
		newNode.prev = nodes[nodeIndex];

		if (newNode.next != null)  // link the following node back
			newNode.next.prev = newNode;
	}

	/**
	 * After this, insertAfter throws NullPointerException.
	 */
	public final void clear()
	{
		nodes = null;
	}
}
