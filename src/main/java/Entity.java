public class Entity {

  /**
   * <p>
   * Entity.java : Linked List Node Container For All Major Objects
   * </p>
   */

  // Entity Co-ordinate Attribs

  public short posX, posY;

  // Doubly-Linked List Attribs

  public Entity prev; // Previous Entry In List;

  public Entity next; // Next Entry In List

  // Initialisers

  public Entity() {
  }

  public Entity(short x, short y) {
    this.posX = x;
    this.posY = y;
  }

  /**
   * Requires a non-null prev, such as a list head, or this throws; the node's own links are
   * cleared afterwards.
   */
  public final void unlink() {
    // Linked List MGMT For Expired/Released Entries

    if (this.next != null) {
      this.next.prev = this.prev;
      this.prev.next = this.next;
    } else {
      this.prev.next = null;
    }

    this.next = null;
    this.prev = null;
  }
}
