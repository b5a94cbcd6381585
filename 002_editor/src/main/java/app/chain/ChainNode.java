package app.chain;

/**
 * A cell of a LinkedChain, linked to its neighbours.
 */
public class ChainNode {
    public ChainNode next;
    public ChainNode previous;
}
