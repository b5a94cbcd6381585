package app.chain;

/**
 * Cursor over the values of a ListHolder.
 */
public interface Navigable {
    boolean hasCurrent();

    void advance();

    void retreat();

    void resetToHead();

    void resetToTail();

    int getCount();

    Object getValue();
}
