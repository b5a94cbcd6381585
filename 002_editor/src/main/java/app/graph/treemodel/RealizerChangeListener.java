/*
 * Turns label text changes and realizer swaps on graphs that have a tree model into kind 2
 * ModelChange records, which TreeModelDispatcher reports as node updates, or as a removal and
 * reinsertion while its source is suspended.
 */
package app.graph.treemodel;

import app.chain.LinkedChain;
import app.graph.GraphPropertyEvent;
import app.graph.GraphPropertyListener;
import app.graph.NestedViewport;
import app.graph.NodeLabel;
import editor.actions.Viewport;

/**
 * Listener that synchronizes the tree model with realization changes.
 */

public class RealizerChangeListener implements GraphPropertyListener {
    public void onGraph2DEvent(GraphPropertyEvent event) {
        GraphTreeModel model = GraphTreeModel.of(event.getGraph());
        // Graphs without a tree model are ignored.
        if (model == null)
            return;
        LinkedChain node = null;
        
        // Check if this is a text change.
        String property = event.getPropertyName();
        if (event.getChangedObject() instanceof NodeLabel && "text".equals(property)) {
            node = ((NodeLabel)event.getChangedObject()).getNode();
        } else if (event.getChangedObject() instanceof LinkedChain && "realizer".equals(
                            property)) {
            node = (LinkedChain)event.getChangedObject();
            Viewport oldRealizer = (Viewport)event.getOldValue();
            Viewport newRealizer = (Viewport)event.getNewValue();
            // A swap between two realizers of the same type is ignored unless the new one is a
            // NestedViewport.
            if (oldRealizer != null && newRealizer != null && oldRealizer.getType().equals(
                    newRealizer.getType()) && !(newRealizer instanceof NestedViewport)) {
                return;
            }
        }
        
        // Other properties leave node null, so nothing is queued.
        if (node != null) {
            model.enqueue(new ModelChange(model, (byte) 2,
                                          node.getOwner(), node));
        }
    }
}
