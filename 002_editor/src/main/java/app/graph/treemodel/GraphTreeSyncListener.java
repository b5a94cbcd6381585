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
    GraphTreeSyncListener(GraphTreeModel owner) { this.this$0 = owner; }
    
    /**
     * Turns graph events into model updates and queued ModelChange records. Kinds not listed here
     * are ignored.
     */
    public void onGraphEvent(ChainEvent event) {
        switch (event.getKind()) {
        case 2: {
            LinkedChain node = (LinkedChain)event.getSubject();
            
            // A group node has its members detached and its group removed before its own parent is
            // examined.
            if (this$0.isGroupNode(node)) {
                ChainGroup orphans = new ChainGroup(this$0.groupOf(node));
                this$0.detachGroup(orphans); 
                this$0.removeGroup(node);
            }
            
            LinkedChain parent = this$0.parentOf(node);
            if (this$0.isGroupNode(parent)) {
                ChainGroup group = new ChainGroup(node);
                this$0.reparent(group, this$0.nodeOf(event.getContainer()));
            }
            
            // The node is attached to the container's locations only after the group handling
            // above. The change is queued last, after the model is updated.
            GraphTreeModel.locations(this$0, event.getContainer()).attach((LinkedChain)event.getSubject());
            this$0.enqueue(new ModelChange(this$0, (byte) 1, event.getContainer(),
                                           event.getSubject()));
            break;
        }
        case 11: {
            ChainGroup group = (ChainGroup)event.getSubject();
            // An empty group queues nothing.
            if (group.size() > 0) {
                boolean placed = true;
                ChainElement lcaOwner = group.first().getOwner();
                ChainElement parentOwner = event.getContainer();
                LinkedChain lca = this$0.nodeOf(lcaOwner);
                LinkedChain parent = this$0.nodeOf(parentOwner);
                // If parent is an ancestor of the first member's node, the nodes go under that
                // node's mirror and placed becomes false. Otherwise they go under the mirror of
                // parent's parent. placed also selects the flag given to move and the container
                // reported in the change.
                if (this$0.isAncestor(parent, lca)) {
                    placed = false;
                    lca = GraphTreeModel.mirrorOf(this$0, lca);
                } else {
                    lca = GraphTreeModel.mirrorOf(this$0, this$0.parentOf(parent));
                }
                ChainGroup move = GraphTreeModel.mirrorsOf(this$0, group);
                for (Owned i = move.iterator(); i.hasNext();) {
                    LinkedChain node = i.next();
                    LinkedChain mirror = GraphTreeModel.mirrorOf(this$0, node);
                    ChainNode pivot = mirror.getNode();
                    GraphTreeModel.move(this$0, mirror, lca, pivot,
                                        placed ? this$0.isUnconstrained(node) || this$0.isGroupNode(node)
                                               : this$0.isUnconstrained(node));
                    i.remove();
                }
                this$0.enqueue(new ModelChange(this$0, (byte) 3, placed ? parentOwner
                                                                       : GraphTreeModel.containerOf(this$0,
                                                                                                    GraphTreeModel.originalOf(this$0, lca)),
                                               move));
            }
            break;
        }
        case 3: {
            LinkedChain node = (LinkedChain)event.getSubject();
            
            // The mapped entry is read before the mapping is removed, so swapping the next two
            // lines would lose it.
            LinkedChain n = (LinkedChain)GraphTreeModel.nodes(this$0).get(node);
            GraphTreeModel.order(this$0).remove(n);
            GraphTreeModel.nodes(this$0).remove(node);
            break;
        }
        case 0:
        case 6: {
            LinkedChain node = (LinkedChain)event.getSubject();
            ChainElement container = event.getContainer();
            LinkedChain anchor = (LinkedChain)GraphTreeModel.anchors(this$0).get(container);
            // The new order entry is registered in nodes and linked in hierarchy before it is
            // placed relative to the container's anchor.
            LinkedChain n = GraphTreeModel.order(this$0).add();
            GraphTreeModel.nodes(this$0).put(node, n);
            GraphTreeModel.hierarchy(this$0).link(n, node);
            GraphTreeModel.order(this$0).place(n, anchor);
            this$0.enqueue(new ModelChange(this$0, (byte) 0, event.getContainer(),
                                           event.getSubject()));
            break;
        }
        case 12:
            // Opens a batch.
            this$0.enqueue(new ModelChange(this$0, (byte) 10, null, null));
            break;
        case 13:
            // Closes a batch.
            this$0.enqueue(new ModelChange(this$0, (byte) 11, null, null));
            break;
        }
    }
    
    private final GraphTreeModel this$0;
}
