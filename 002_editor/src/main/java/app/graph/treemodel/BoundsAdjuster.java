/*
 * Keeps a node box inside the bounds its layouter suggests when the box is shown again. setVisible
 * reads the layouter's hint rectangle, stores a shift for each side through NodeBox, records the
 * visible state and asks the layouter to apply it. The other methods answer collapse, bounding-box
 * and inset queries from the owner's layout contexts, using the owner's own bounds or zero margins
 * when a context has no layouter.
 */
package app.graph.treemodel;

import java.awt.geom.Rectangle2D;

import app.chain.LinkedChain;
import app.geom.Margins;

/**
 * Box state of a node box. When the box is shown again it is shifted back
 * inside the bounds suggested by its layouter.
 */

final class BoundsAdjuster implements BoxState {
    public BoundsAdjuster(NodeBox owner) {
        this.owner = owner;
    }
    
    public void setVisible(boolean visible) {
        // Only a show request on an unlocked box is adjusted; hiding, or any request on a locked
        // box, just records the state.
        if (!NodeBox.isLocked(owner) && visible) {
            if (!owner.isVisible() && !isUnconstrained()) {
                BoxLayouter layouter = NodeBox.getLayoutContext(owner).layouter;
                Rectangle2D hint = layouter.boundsFor(owner);
                double minX = hint.getX() + hint.getWidth();
                double maxY = hint.getY() + hint.getHeight();
                // If the layout's right edge passes the hint's right edge, the shift is the
                // overshoot measured on the bounds: hint x 10 and width 100 give 110, and bounds x
                // 20 with width 110 give a shift of 20; otherwise the shift is 0.
                NodeBox.setRightShift(owner, NodeBox.layoutXOf(owner) + NodeBox.layoutWidthOf(owner) > minX
                                             ? NodeBox.boundsXOf(owner) + NodeBox.boundsWidthOf(owner) - minX
                                             : 0.0d);
                // Top and left shifts pull a box that starts above or left of the hint back to
                // that edge, measured from the bounds; hint y 5 and bounds y 0 give 5.
                NodeBox.setTopShift(owner, NodeBox.layoutYOf(owner) < hint.getY() ? hint.getY() -
                                                                                    NodeBox.boundsYOf(owner)
                                                                                    : 0.0d);
                NodeBox.setBottomShift(owner, NodeBox.layoutTopOf(owner) + NodeBox.layoutHeightOf(owner) > maxY
                                              ? NodeBox.boundsTopOf(owner) + NodeBox.boundsHeightOf(owner) - maxY
                                              : 0.0d);
                NodeBox.setLeftShift(owner, NodeBox.layoutLeftOf(owner) < hint.getX() ? hint.getX() -
                                                                                        NodeBox.boundsLeftOf(owner)
                                                                                        : 0.0d);
                // Shifts and visible state are both set before apply, so the layouter sees them
                // together.
                NodeBox.setVisibleState(owner, visible);
                
                // Let the layouter apply the change.
                layouter.apply(owner);
            } else {
                NodeBox.setVisibleState(owner, visible);
            }
        } else {
            NodeBox.setVisibleState(owner, visible);
        }
    }
    
    public boolean isCollapsed() {
        return owner.isExpandable() && !owner.isVisible();
    }
    
    public Rectangle2D getBoundingBox() {
        BoxLayouter layouter = NodeBox.getBoundsContext(owner).layouter;
        if (layouter != null) {
            return layouter.boundsFor(owner);
        }
        // Without a layouter the owner computes its own bounds into a rectangle that starts with
        // width and height of -1.
        Rectangle2D.Double bounds = new Rectangle2D.Double(0.0d, 0.0d, -1.0d, -1.0d);
        owner.computeBounds(bounds);
        return bounds;
    }
    
    public void setInsets(Margins bounds) {
        owner.setBounds(bounds);
    }
    
    public Margins getInsets() {
        BoxLayouter layouter = NodeBox.getInsetsContext(owner).layouter;
        if (layouter != null) {
            return layouter.insetsFor(owner);
        }
        return new Margins(0.0d, 0.0d, 0.0d, 0.0d);
    }
    
    /**
     * True when the box has no node, the node's owner has no tree model, or the model's group of
     * the node yields nothing.
     */
    private boolean isUnconstrained() {
        LinkedChain node = owner.getNode();
        if (node == null) {
            return true;
        }
        GraphTreeModel group = getGroupGraph();
        return group == null || !group.groupOf(node).hasNext();
    }
    
    private GraphTreeModel getGroupGraph() {
        LinkedChain node = owner.getNode();
        if (node == null) {
            return null;
        }
        return GraphTreeModel.of(node.getOwner());
    }
    
    private final NodeBox owner;
}
