/*
 * Mirrors graph events into the tree model's own bookkeeping and queues ModelChange records that
 * TreeModelDispatcher turns into tree events. Kinds 0 and 6 add an order entry and queue an
 * insertion, kind 2 unties group membership and queues a removal, kind 11 moves a group's mirrors
 * and queues a regroup, kind 3 drops an order entry, and kinds 12 and 13 open and close a batch.
 */
package app.graph.treemodel;

import app.core.ChainElement;
import app.core.ChainEvent;
import app.core.ChainGroup;
import app.core.ChainListener;
import app.chain.ChainNode;
import app.chain.LinkedChain;
import app.chain.Owned;

/**
 * Keeps the tree model in sync with changes in the underlying graph.
 */
class GraphTreeSyncListener implements ChainListener {
    GraphTreeSyncListener(GraphTreeModel owner) { this.model = owner; }
    
    public void onGraphEvent(ChainEvent event) {
        switch (event.getKind()) {
        case 2: {
            LinkedChain node = (LinkedChain)event.getSubject();
            
            // A removed group node first releases its members as a detached group before the group
            // itself is removed.
            if (model.isGroupNode(node)) {
                ChainGroup orphans = new ChainGroup(model.groupOf(node));
                model.detachGroup(orphans); 
                model.removeGroup(node);
            }
            
            // A node whose parent is a group node is moved under the node of the event's
            // container.
            LinkedChain parent = model.parentOf(node);
            if (model.isGroupNode(parent)) {
                ChainGroup group = new ChainGroup(node);
                model.reparent(group, model.nodeOf(event.getContainer()));
            }
            
            GraphTreeModel.locations(model, event.getContainer()).attach((LinkedChain)event.getSubject());
            // TreeModelDispatcher reports kind 1 as a node removal.
            model.enqueue(new ModelChange(model, (byte) 1, event.getContainer(),
                                           event.getSubject()));
            break;
        }
        case 11: {
            ChainGroup group = (ChainGroup)event.getSubject();
            if (group.size() > 0) {
                boolean placed = true;
                ChainElement lcaOwner = group.first().getOwner();
                ChainElement parentOwner = event.getContainer();
                LinkedChain lca = model.nodeOf(lcaOwner);
                LinkedChain parent = model.nodeOf(parentOwner);
                // If the new parent lies above the group's current owner, the mirrors stay under
                // that owner's mirror and placed is false; otherwise they go under the mirror of
                // the parent's parent.
                if (model.isAncestor(parent, lca)) {
                    placed = false;
                    lca = GraphTreeModel.mirrorOf(model, lca);
                } else {
                    lca = GraphTreeModel.mirrorOf(model, model.parentOf(parent));
                }
                ChainGroup move = GraphTreeModel.mirrorsOf(model, group);
                for (Owned i = move.iterator(); i.hasNext();) {
                    LinkedChain node = i.next();
                    LinkedChain mirror = GraphTreeModel.mirrorOf(model, node);
                    ChainNode pivot = mirror.getNode();
                    // Placed moves pass true for unconstrained or group nodes, unplaced moves only
                    // for unconstrained ones.
                    GraphTreeModel.move(model, mirror, lca, pivot,
                                        placed ? model.isUnconstrained(node) || model.isGroupNode(node)
                                               : model.isUnconstrained(node));
                    i.remove();
                }
                // Kind 3 makes the dispatcher report the group as removed and reinserted; the
                // container is the event's container when placed, otherwise the container of the
                // original of lca.
                model.enqueue(new ModelChange(model, (byte) 3, placed ? parentOwner
                                                                       : GraphTreeModel.containerOf(model,
                                                                                                    GraphTreeModel.originalOf(model, lca)),
                                               move));
            }
            break;
        }
        case 3: {
            LinkedChain node = (LinkedChain)event.getSubject();
            
            // The order entry is read before the node's mapping is dropped, since the lookup needs
            // that mapping.
            LinkedChain n = (LinkedChain)GraphTreeModel.nodes(model).get(node);
            GraphTreeModel.order(model).remove(n);
            GraphTreeModel.nodes(model).remove(node);
            break;
        }
        case 0:
        case 6: {
            LinkedChain node = (LinkedChain)event.getSubject();
            ChainElement container = event.getContainer();
            LinkedChain anchor = (LinkedChain)GraphTreeModel.anchors(model).get(container);
            LinkedChain n = GraphTreeModel.order(model).add();
            GraphTreeModel.nodes(model).put(node, n);
            GraphTreeModel.hierarchy(model).link(n, node);
            // The new entry is mapped and linked before it is placed relative to the container's
            // anchor.
            GraphTreeModel.order(model).place(n, anchor);
            model.enqueue(new ModelChange(model, (byte) 0, event.getContainer(),
                                           event.getSubject()));
            break;
        }
        case 12:
            // Opens a batch.
            model.enqueue(new ModelChange(model, (byte) 10, null, null));
            break;
        case 13:
            // Closes a batch.
            model.enqueue(new ModelChange(model, (byte) 11, null, null));
            break;
        }
    }
    
    private final GraphTreeModel model;
}
