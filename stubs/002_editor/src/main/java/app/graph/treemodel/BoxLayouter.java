// Stand-in for the editor library's tree-model framework: suggests a box's bounds and insets, and applies a
// box's shifts by moving it.
package app.graph.treemodel;

import java.awt.geom.Rectangle2D;

import app.geom.Margins;

class BoxLayouter {
    private final Rectangle2D hint;
    private final Margins insets;

    BoxLayouter(Rectangle2D hint, Margins insets) {
        this.hint = hint;
        this.insets = insets;
    }

    Rectangle2D boundsFor(NodeBox box) {
        return (Rectangle2D) hint.clone();
    }

    Margins insetsFor(NodeBox box) {
        return insets;
    }

    /** Moves the box right by its left shift and down by its top shift, and back by its right and bottom shifts. */
    void apply(NodeBox box) {
        box.moveBy(box.leftShift - box.rightShift, box.topShift - box.bottomShift);
    }
}
