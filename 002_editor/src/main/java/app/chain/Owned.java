package app.chain;

/**
 * Cursor over LinkedChains. isValid and hasNext both tell whether there is a current chain; chain
 * returns it, next returns it and moves on. remove ends a loop step after next has already moved
 * on, so it changes nothing: neither the cursor nor the underlying group.
 */
public interface Owned {
    boolean isValid();

    LinkedChain chain();

    LinkedChain next();

    default boolean hasNext() {
        return isValid();
    }

    default void remove() {
    }
}
