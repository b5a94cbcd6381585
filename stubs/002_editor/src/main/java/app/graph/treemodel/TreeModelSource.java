// Stand-in for the editor library's tree-model framework: the Swing tree-model side of a GraphTreeModel (its
// listeners, child indices and dirty nodes); changes reach it through a TreeModelDispatcher.
package app.graph.treemodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelListener;

import app.chain.LinkedChain;

class TreeModelSource {
    final GraphTreeModel model;
    final Map<Object, Integer> nodeIndex = new HashMap<>();
    final List<TreeModelListener> listeners = new ArrayList<>();
    private final Set<Object> dirty = new HashSet<>();
    private boolean suspended;

    TreeModelSource(GraphTreeModel model) {
        this.model = model;
        model.addSink(new TreeModelDispatcher(this));
    }

    Object getRoot() {
        return model.rootElement();
    }

    /**
     * The child index of a node at its new place, which its callers put into insert events (the shipped name
     * says depth; the callers use it as an index).
     */
    static int depthOf(TreeModelSource source, LinkedChain node) {
        return currentIndexOf(source, node);
    }

    /** The index recorded for the node since the last reset, else its current index. */
    static int indexOf(TreeModelSource source, LinkedChain node) {
        return source.nodeIndex.computeIfAbsent(node, k -> currentIndexOf(source, node));
    }

    /** The node's index among its parent's children now, or -1. */
    static int currentIndexOf(TreeModelSource source, LinkedChain node) {
        return source.model.childrenOf(source.model.parentOf(node)).indexOf(node);
    }

    static boolean isSuspended(TreeModelSource source) {
        return source.suspended;
    }

    void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    void markDirty(Object node) {
        dirty.add(node);
    }

    /** Forgets the recorded indices of dirty nodes. */
    void flushPending() {
        for (Object node : dirty) {
            nodeIndex.remove(node);
        }
    }

    void resetState() {
        dirty.clear();
        nodeIndex.clear();
    }
}
