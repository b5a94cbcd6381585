package app.chain;

import app.core.ChainElement;

/**
 * A doubly linked chain of ChainNodes that belongs to an owning element; as a graph node it is the
 * list of its ChainNodes.
 */
public class LinkedChain {
    public ChainNode head;
    public ChainNode tail;
    public int count;
    private final ChainElement owner;

    public LinkedChain(ChainElement owner) {
        this.owner = owner;
    }

    /** Appends the node at the tail. */
    public ChainNode add(ChainNode node) {
        node.next = null;
        node.previous = tail;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        count++;
        return node;
    }

    public ChainNode getHead() {
        return head;
    }

    /** The first node of the chain. */
    public ChainNode getNode() {
        return head;
    }

    public ChainElement getOwner() {
        return owner;
    }
}
