/*
 * Converts ModelChange records into Swing TreeModelEvents sent to the source's listeners. Kinds 0,
 * 1 and 2 become insert, remove and change events, kinds 3 and 8 become a remove-then-reinsert of
 * a group, and kinds 10 and 11 open and close a batch. While suspendDepth is above zero each event
 * is stored in pending as a ModelUpdate tagged 1 for insert, 0 for remove and 2 for change;
 * closing the outermost batch replays at most one update or merges several into one structure
 * change.
 */
package app.graph.treemodel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import app.core.ChainElement;
import app.core.ChainGroup;
import app.chain.LinkedChain;
import app.chain.Owned;

/**
 * Turns queued model changes into tree model events for the listeners.
 * While a batch is open the events are collected and sent when the
 * outermost batch ends.
 */
class TreeModelDispatcher implements ChangeSink {
    TreeModelDispatcher(TreeModelSource owner) {
        this.source = owner;
        this.pending = new ArrayList();
    }
    
    public void onChange(ModelChange event) {
        switch (event.getKind()) {
        case 0:
            LinkedChain node = (LinkedChain)event.getSubject();
            Object[] path = source.model.pathTo((Object)node);
            // The child index for an insertion comes from TreeModelSource.depthOf, as for the
            // reinsertions in cases 2, 3 and 8.
            int[] indices = {TreeModelSource.depthOf(source, node)};
            Object[] children = {node};
            TreeModelEvent treeEvent = new TreeModelEvent(this, path, indices, children);
            if (suspendDepth == 0) {
                fireNodesInserted(treeEvent);
            } else {
                pending.add(new ModelUpdate(treeEvent, (byte) 1));
            }
            break;
        case 1:
            node = (LinkedChain)event.getSubject();
            path = source.model.pathTo((Object)node);
            // The index is taken before the node's entry is dropped from source.nodeIndex.
            int[] index = {TreeModelSource.indexOf(source, node)};
            children = new Object[]{node};
            source.nodeIndex.remove(node);
            treeEvent = new TreeModelEvent(this, path, index, children);
            if (suspendDepth == 0) {
                fireNodesRemoved(treeEvent);
            } else {
                pending.add(new ModelUpdate(treeEvent, (byte) 0));
            }
            break;
        // Kind 4 is handled only while the source is suspended, where it falls through to the
        // remove-and-reinsert path of kind 2; otherwise it is dropped.
        case 4:
            if (!TreeModelSource.isSuspended(source)) {
                return;
            }
        case 2:
            node = (LinkedChain)event.getSubject();
            path = source.model.pathTo((Object)node);
            indices = new int[1];
            children = new Object[1];
            // An unsuspended source gets a plain change event at the node's current index.
            if (!TreeModelSource.isSuspended(source)) {
                indices[0] = TreeModelSource.currentIndexOf(source, node);
                children[0] = node;
                treeEvent = new TreeModelEvent(this, path, indices, children);
                if (suspendDepth == 0) {
                    fireNodesChanged(treeEvent);
                } else {
                    pending.add(new ModelUpdate(treeEvent, (byte) 2));
                }
                break;
            }
            // A suspended source gets the node marked dirty, then reported as removed at indexOf
            // and reinserted at depthOf.
            source.markDirty(node);
            
            // Report the node as removed and then reinserted.
            indices[0] = TreeModelSource.indexOf(source, node);
            children[0] = node;
            treeEvent = new TreeModelEvent(this, path, indices, children);
            if (suspendDepth == 0) {
                fireNodesRemoved(treeEvent);
            } else {
                pending.add(new ModelUpdate(treeEvent, (byte) 0));
            }
            indices = new int[1];
            children = new Object[1];
            indices[0] = TreeModelSource.depthOf(source, node);
            children[0] = node;
            treeEvent = new TreeModelEvent(this, path, indices, children);
            if (suspendDepth == 0) {
                fireNodesInserted(treeEvent);
                // resetState follows only an immediate insertion; queued ones get it when the
                // batch closes.
                source.resetState();
            } else {
                pending.add(new ModelUpdate(treeEvent, (byte) 1));
            }
            break;
        case 10:
            // Batches nest: each kind 10 raises the depth and each kind 11 lowers it.
            suspendDepth++;
            break;
        case 11:
            suspendDepth--;
            // Only the outermost close delivers anything; inner closes return at once.
            if (suspendDepth != 0) {
                return;
            }
            source.flushPending();
            // With 0 or 1 pending updates the update is replayed as recorded; more are merged into
            // a single structure change.
            if (pending.size() > 1) {
                // Beyond 500, for example 501 updates, the whole tree from the root is reported as
                // changed without looking at the updates.
                if (pending.size() > 500) {
                    // More than 500 pending changes: report a structure change
                    // from the root.
                    treeEvent = new TreeModelEvent(this, new Object[]{source.getRoot()});
                    fireStructureChanged(treeEvent);
                } else {
                    ChainElement lca = null;
                    // Folds the owners of each update's last path element pairwise: updates under
                    // owners A, B and C give commonAncestor(commonAncestor(A, B), C). Null owners
                    // are skipped, and a last element that is not a LinkedChain sets the root
                    // element and ends the loop.
                    int i = 0;
                    
                    // Compute the least common ancestor of the changed nodes.
                    for (int size = pending.size(); i < size; i++) {
                        ModelUpdate update = (ModelUpdate)pending.get(i);
                        Object last = update.event.getTreePath().getLastPathComponent();
                        if (last instanceof LinkedChain) {
                            ChainElement owner = ((LinkedChain)last).getOwner();
                            if (lca == null) {
                                lca = owner;
                            } else if (owner != null) {
                                lca = source.model.commonAncestor(lca, owner);
                            }
                        } else {
                            lca = source.model.rootElement();
                            break;
                        }
                    }
                    // Notify TreeModelListeners.
                    if (lca != null) {
                        path = source.model.pathTo((Object)lca);
                        TreePath treePath = new TreePath(path);
                        treeEvent = new TreeModelEvent(this, treePath);
                        fireStructureChanged(treeEvent);
                    } else {
                        // When no owner was found, the structure change starts at the root.
                        treeEvent = new TreeModelEvent(this,
                                                       new Object[]{source.getRoot()});
                        fireStructureChanged(treeEvent);
                    }
                }
            } else {
                for (int i = 0, size = pending.size(); i < size; i++) {
                    ((ModelUpdate)pending.get(i)).apply(source.listeners);
                }
            }
            // Pending is emptied and state reset on every outermost close, whichever branch
            // reported it.
            pending.clear();
            source.resetState();
            break;
        case 3:
        case 8:
            // Report each node as removed, then report each as reinserted.
            ChainGroup nodes = (ChainGroup)event.getSubject();
            // Removals are reported under the path of the event's container, with each node marked
            // dirty first.
            path = source.model.pathFor(event.getContainer(), true);
            for (Owned i = nodes.iterator(); i.hasNext();) {
                node = i.next();
                source.markDirty(node);
                indices = new int[]{TreeModelSource.indexOf(source, node)};
                children = new Object[]{node};
                treeEvent = new TreeModelEvent(this, path, indices, children);
                if (suspendDepth == 0) {
                    fireNodesRemoved(treeEvent);
                } else {
                    pending.add(new ModelUpdate(treeEvent,
                                                (byte) 0));
                }
                i.remove();
            }
            // Reinsert under the path of the first node.
            path = source.model.pathTo((Object)nodes.first());
            // Reinsertions use the path to the group's first node for every node.
            for (Owned i = nodes.iterator(); i.hasNext();) {
                node = i.next();
                indices = new int[]{TreeModelSource.depthOf(source, node)};
                children = new Object[]{node};
                treeEvent = new TreeModelEvent(this, path, indices, children);
                if (suspendDepth == 0) {
                    fireNodesInserted(treeEvent);
                    source.resetState();
                } else {
                    pending.add(new ModelUpdate(treeEvent,
                                                (byte) 1));
                }
                // Nodes the model treats as unconstrained also get insert events for their
                // subtree.
                if (source.model.isUnconstrained(node)) {
                    queueSubtree(node);
                }
                i.remove();
            }
            break;
        }
    }
    
    /**
     * Reports an insertion for each child of the node's element at its current index, recursing
     * depth-first into unconstrained children so a parent's event precedes its descendants'
     * events.
     */
    private void queueSubtree(LinkedChain node) {
        ChainElement element = source.model.elementOf(node);
        Object[] path = source.model.pathTo((Object)element);
        int[] indices = new int[1];
        Object[] children = new Object[1];
        TreeModelEvent event;

        for (Owned i = element.getChildren(); i.hasNext();) {
            LinkedChain child = i.next();
            indices[0] = TreeModelSource.currentIndexOf(source, child);
            children[0] = child;
            event = new TreeModelEvent(this, path, indices, children);
            if (suspendDepth == 0) {
                fireNodesInserted(event);
            } else {
                pending.add(new ModelUpdate(event, (byte) 1));
            }
            if (source.model.isUnconstrained(child)) {
                queueSubtree(child);
            }
            i.remove();
        }
    }
    
    /**
     * Each fire method copies the listeners into an array first, so a listener that adds or
     * removes listeners during the callback does not disturb the loop; with no listeners nothing
     * happens.
     */
    private void fireNodesInserted(TreeModelEvent event) {
        if (source.listeners != null && !source.listeners.isEmpty()) {
            TreeModelListener[] listenerArray =
              new TreeModelListener[source.listeners.size()];
            source.listeners.toArray(listenerArray);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].treeNodesInserted(event);
            }
        }
    }
    
    private void fireNodesChanged(TreeModelEvent event) {
        if (source.listeners != null && !source.listeners.isEmpty()) {
            TreeModelListener[] listenerArray =
              new TreeModelListener[source.listeners.size()];
            source.listeners.toArray(listenerArray);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].treeNodesChanged(event);
            }
        }
    }
    
    private void fireStructureChanged(TreeModelEvent event) {
        if (source.listeners != null && !source.listeners.isEmpty()) {
            TreeModelListener[] listenerArray =
              new TreeModelListener[source.listeners.size()];
            source.listeners.toArray(listenerArray);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].treeStructureChanged(event);
            }
        }
    }
    
    private void fireNodesRemoved(TreeModelEvent event) {
        if (source.listeners != null && !source.listeners.isEmpty()) {
            TreeModelListener[] listenerArray =
              new TreeModelListener[source.listeners.size()];
            source.listeners.toArray(listenerArray);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].treeNodesRemoved(event);
            }
        }
    }
    
    private final TreeModelSource source;
    /**
     * Updates collected while a batch is open, in arrival order.
     */
    private List pending;
    /**
     * Number of batches currently open; 0 means events are fired at once.
     */
    private int suspendDepth;
}
