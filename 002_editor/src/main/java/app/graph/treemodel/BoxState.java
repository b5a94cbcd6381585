package app.graph.treemodel;

import java.awt.geom.Rectangle2D;

import app.geom.Margins;

/**
 * The visibility, bounds and insets of a node box.
 */
interface BoxState {
    void setVisible(boolean visible);

    boolean isCollapsed();

    Rectangle2D getBoundingBox();

    void setInsets(Margins insets);

    Margins getInsets();
}
