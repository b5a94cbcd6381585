package app.chain;

/**
 * Cursor over ChainNodes. hasNode and node are the same calls as hasCurrent and getNode.
 */
public interface Navigator {
    boolean hasCurrent();

    ChainNode getNode();

    void advance();

    default boolean hasNode() {
        return hasCurrent();
    }

    default ChainNode node() {
        return getNode();
    }
}
