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
        this.this$0 = owner;
        this.pending = new ArrayList();
    }
    
    /**
     * Converts each change kind into TreeModelEvents. While suspendDepth is above zero, events are
     * stored in pending instead of fired, tagged 1 for insert, 0 for remove and 2 for change.
     */
    public void onChange(ModelChange event) {
        switch (event.getKind()) {
        case 0:
            LinkedChain node = (LinkedChain)event.getSubject();
            Object[] path = this$0.model.pathTo((Object)node);
            int[] indices = {TreeModelSource.depthOf(this$0, node)};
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
            path = this$0.model.pathTo((Object)node);
            int[] index = {TreeModelSource.indexOf(this$0, node)};
            children = new Object[]{node};
            // The node leaves nodeIndex only after its index has been read for the removal event.
            this$0.nodeIndex.remove(node);
            treeEvent = new TreeModelEvent(this, path, index, children);
            if (suspendDepth == 0) {
                fireNodesRemoved(treeEvent);
            } else {
                pending.add(new ModelUpdate(treeEvent, (byte) 0));
            }
            break;
        // Kind 4 is handled only while suspended, and then falls through to kind 2 on purpose.
        case 4:
            if (!TreeModelSource.isSuspended(this$0)) {
                return;
            }
        case 2:
            node = (LinkedChain)event.getSubject();
            path = this$0.model.pathTo((Object)node);
            indices = new int[1];
            children = new Object[1];
            // When not suspended, a plain change event is sent. When suspended, the node is marked
            // dirty and reported as removed and then reinserted.
            if (!TreeModelSource.isSuspended(this$0)) {
                indices[0] = TreeModelSource.currentIndexOf(this$0, node);
                children[0] = node;
                treeEvent = new TreeModelEvent(this, path, indices, children);
                if (suspendDepth == 0) {
                    fireNodesChanged(treeEvent);
                } else {
                    pending.add(new ModelUpdate(treeEvent, (byte) 2));
                }
                break;
            }
            this$0.markDirty(node);
            
            // Report the node as removed and then reinserted.
            indices[0] = TreeModelSource.indexOf(this$0, node);
            children[0] = node;
            treeEvent = new TreeModelEvent(this, path, indices, children);
            if (suspendDepth == 0) {
                fireNodesRemoved(treeEvent);
            } else {
                pending.add(new ModelUpdate(treeEvent, (byte) 0));
            }
            // Fresh arrays are needed because the removal event keeps references to the old ones
            // and may still sit in pending.
            indices = new int[1];
            children = new Object[1];
            indices[0] = TreeModelSource.depthOf(this$0, node);
            children[0] = node;
            treeEvent = new TreeModelEvent(this, path, indices, children);
            if (suspendDepth == 0) {
                fireNodesInserted(treeEvent);
                // resetState runs here only for an immediate insert. Batched inserts get it when
                // the outermost batch closes.
                this$0.resetState();
            } else {
                pending.add(new ModelUpdate(treeEvent, (byte) 1));
            }
            break;
        case 10:
            // Batches nest, and only closing the outermost one flushes.
            suspendDepth++;
            break;
        case 11:
            suspendDepth--;
            if (suspendDepth != 0) {
                return;
            }
            // flushPending runs before pending is inspected.
            this$0.flushPending();
            // Zero or one pending event is replayed as it is. Several are collapsed into a single
            // structure change.
            if (pending.size() > 1) {
                // Above 500 events, the common ancestor is not computed and the structure change
                // starts at the root.
                if (pending.size() > 500) {
                    // More than 500 pending changes: report a structure change
                    // from the root.
                    treeEvent = new TreeModelEvent(this, new Object[]{this$0.getRoot()});
                    fireStructureChanged(treeEvent);
                } else {
                    ChainElement lca = null;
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
                                lca = this$0.model.commonAncestor(lca, owner);
                            }
                        } else {
                            lca = this$0.model.rootElement();
                            break;
                        }
                    }
                    // Notify TreeModelListeners.
                    if (lca != null) {
                        path = this$0.model.pathTo((Object)lca);
                        TreePath treePath = new TreePath(path);
                        treeEvent = new TreeModelEvent(this, treePath);
                        fireStructureChanged(treeEvent);
                    } else {
                        treeEvent = new TreeModelEvent(this,
                                                       new Object[]{this$0.getRoot()});
                        fireStructureChanged(treeEvent);
                    }
                }
            } else {
                for (int i = 0, size = pending.size(); i < size; i++) {
                    ((ModelUpdate)pending.get(i)).apply(this$0.listeners);
                }
            }
            // Runs at the end of every outermost batch, including an empty one.
            pending.clear();
            this$0.resetState();
            break;
        // Reports every node as removed from the container's path, then reinserts them all under
        // the path of the first node.
        case 3:
        case 8:
            // Report each node as removed, then report each as reinserted.
            ChainGroup nodes = (ChainGroup)event.getSubject();
            path = this$0.model.pathFor(event.getContainer(), true);
            for (Owned i = nodes.iterator(); i.hasNext();) {
                node = i.next();
                this$0.markDirty(node);
                indices = new int[]{TreeModelSource.indexOf(this$0, node)};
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
            path = this$0.model.pathTo((Object)nodes.first());
            for (Owned i = nodes.iterator(); i.hasNext();) {
                node = i.next();
                indices = new int[]{TreeModelSource.depthOf(this$0, node)};
                children = new Object[]{node};
                treeEvent = new TreeModelEvent(this, path, indices, children);
                if (suspendDepth == 0) {
                    fireNodesInserted(treeEvent);
                    this$0.resetState();
                } else {
                    pending.add(new ModelUpdate(treeEvent,
                                                (byte) 1));
                }
                // Children of unconstrained nodes are reported as inserted too, recursively.
                if (this$0.model.isUnconstrained(node)) {
                    queueSubtree(node);
                }
                i.remove();
            }
            break;
        }
    }
    
    /**
     * Reports each child of the node's element as inserted, and recurses into unconstrained
     * children. The recursion depth follows the depth of the hierarchy.
     */
    private void queueSubtree(LinkedChain node) {
        ChainElement element = this$0.model.elementOf(node);
        Object[] path = this$0.model.pathTo((Object)element);
        int[] indices = new int[1];
        Object[] children = new Object[1];
        TreeModelEvent event;

        for (Owned i = element.getChildren(); i.hasNext();) {
            LinkedChain child = i.next();
            indices[0] = TreeModelSource.currentIndexOf(this$0, child);
            children[0] = child;
            event = new TreeModelEvent(this, path, indices, children);
            if (suspendDepth == 0) {
                fireNodesInserted(event);
            } else {
                pending.add(new ModelUpdate(event, (byte) 1));
            }
            if (this$0.model.isUnconstrained(child)) {
                queueSubtree(child);
            }
            i.remove();
        }
    }
    
    /**
     * Listeners are copied to an array first, so listeners added or removed during dispatch do not
     * affect this pass. Does nothing when there are no listeners.
     */
    private void fireNodesInserted(TreeModelEvent event) {
        if (this$0.listeners != null && !this$0.listeners.isEmpty()) {
            TreeModelListener[] listenerArray =
              new TreeModelListener[this$0.listeners.size()];
            this$0.listeners.toArray(listenerArray);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].treeNodesInserted(event);
            }
        }
    }
    
    private void fireNodesChanged(TreeModelEvent event) {
        if (this$0.listeners != null && !this$0.listeners.isEmpty()) {
            TreeModelListener[] listenerArray =
              new TreeModelListener[this$0.listeners.size()];
            this$0.listeners.toArray(listenerArray);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].treeNodesChanged(event);
            }
        }
    }
    
    private void fireStructureChanged(TreeModelEvent event) {
        if (this$0.listeners != null && !this$0.listeners.isEmpty()) {
            TreeModelListener[] listenerArray =
              new TreeModelListener[this$0.listeners.size()];
            this$0.listeners.toArray(listenerArray);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].treeStructureChanged(event);
            }
        }
    }
    
    private void fireNodesRemoved(TreeModelEvent event) {
        if (this$0.listeners != null && !this$0.listeners.isEmpty()) {
            TreeModelListener[] listenerArray =
              new TreeModelListener[this$0.listeners.size()];
            this$0.listeners.toArray(listenerArray);
            for (int i = 0; i < listenerArray.length; i++) {
                listenerArray[i].treeNodesRemoved(event);
            }
        }
    }
    
    private final TreeModelSource this$0;
    private List pending;
    private int suspendDepth;
}
