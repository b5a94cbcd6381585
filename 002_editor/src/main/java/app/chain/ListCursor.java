/*
 * Walks the links of a ListHolder from head or tail, exposing the holder's count and the current
 * link's value.
 */
package app.chain;

public class ListCursor implements Navigable {
    ChainLink current;
    private final ListHolder holder;

    protected ListCursor(ListHolder holder) {
        this.holder = holder;
        resetToHead();
    }

    public boolean hasCurrent() {
        return current != null;
    }

    /**
     * Throws NullPointerException when hasCurrent is false; stepping past the tail leaves current
     * null.
     */
    public void advance() {
        current = current.next;
    }

    public void retreat() {
        current = current.previous;
    }

    public void resetToHead() {
        current = holder.head;
    }

    public void resetToTail() {
        current = holder.tail;
    }

    public int getCount() {
        return holder.count;
    }

    public Object getValue() {
        return current.value;
    }
}
