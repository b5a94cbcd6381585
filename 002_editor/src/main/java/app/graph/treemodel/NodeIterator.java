/*
 * Lazy, fail-fast iterator over tree model nodes: subclasses supply cursorOf, successorOf and
 * advance, and advance is expected to set currentNode and hasMore. hasNext and next compare the
 * model's modification count with the one captured at construction and throw
 * ConcurrentModificationException when they differ.
 */
package app.graph.treemodel;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.chain.ChainNode;
import app.chain.LinkedChain;

abstract class NodeIterator implements Iterator {
    abstract ChainNode cursorOf(LinkedChain node);
    abstract ChainNode successorOf(ChainNode node);
    abstract void advance();
    
    NodeIterator(GraphTreeModel owner, LinkedChain node) {
        this.model = owner;
        this.firstCursor = node.getNode();
        this.currentCursor = firstCursor;
        this.expectedModCount = GraphTreeModel.modCount(owner);
        this.needsAdvance = true;
        // hasMore starts false, so nothing is available until the first advance sets it.
        this.hasMore = false;
    }
    
    public boolean hasNext() {
        checkModCount();
        return isAvailable();
    }
    
    public Object next() {
        checkModCount();
        if (isAvailable()) {
            needsAdvance = true;
            return currentNode;
        }
        throw new NoSuchElementException();
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * advance runs at most once per element: next sets needsAdvance again, so repeated hasNext
     * calls reuse the same answer.
     */
    private boolean isAvailable() {
        if (needsAdvance) {
            advance();
            needsAdvance = false;
        }
        return hasMore;
    }
    
    private void checkModCount() {
        if (GraphTreeModel.modCount(model) != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }
    
    final ChainNode firstCursor;
    ChainNode currentCursor;
    ChainNode nextCursor;
    LinkedChain currentNode;
    private final GraphTreeModel model;
    private final int expectedModCount;
    private boolean needsAdvance;
    boolean hasMore;
}
