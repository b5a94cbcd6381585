package app.chain;

/**
 * Doubly linked list of values; push and pop work at the head.
 */
public class ListHolder {
    public ChainLink head;
    public ChainLink tail;
    public int count;

    public void push(Object value) {
        ChainLink link = new ChainLink(value);
        link.next = head;
        if (head == null) {
            tail = link;
        } else {
            head.previous = link;
        }
        head = link;
        count++;
    }

    /** Removes and returns the head value; throws when the list is empty. */
    public Object pop() {
        if (head == null) {
            throw new java.util.NoSuchElementException();
        }
        ChainLink link = head;
        head = link.next;
        if (head == null) {
            tail = null;
        } else {
            head.previous = null;
        }
        link.next = null;
        count--;
        return link.value;
    }

    public boolean isEmpty() {
        return count == 0;
    }
}
