package app.graph.treemodel;

import app.core.ChainElement;

/**
 * Visits the elements of a graph hierarchy.
 */
interface ElementVisitor {
    void apply(ChainElement element);
}
