/**
 * Fourteen sentinel heads, each heading its own doubly linked list.
 */
public final class savedFrameDelay
	implements Updatable
{
	public GameObject[] nodes;  // list of nodes

	public savedFrameDelay()  // initialize the list heads
	{
		nodes = new GameObject[14];

		nodes[ 0] = new GameObject();
		nodes[ 1]= new GameObject();
		nodes[ 2]= new GameObject();
		nodes[ 3] = new GameObject();
		nodes[ 4] = new GameObject();
		nodes[ 5] = new GameObject();
		nodes[ 6] = new GameObject();
		nodes[ 7] = new GameObject();
		nodes[ 8] = new GameObject();
		nodes[ 9] = new GameObject();
		nodes[10] = new GameObject();
		nodes[11] = new GameObject();
		nodes[12] = new GameObject();
		nodes[13] = new GameObject();
	}

	/**
	 * Pushes onto the front, so each list runs newest first. nodeIndex must be 0 to 13. Links
	 * already on newNode are overwritten, not unlinked.
	 */
	public final void insertAfter(GameObject newNode, int nodeIndex)   // insert right after the head at index nodeIndex
	{
		newNode.next = nodes[nodeIndex].next;
		nodes[nodeIndex].next = newNode;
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
