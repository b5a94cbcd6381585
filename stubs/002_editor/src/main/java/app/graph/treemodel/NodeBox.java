// Stand-in for the editor library's tree-model framework: the box of a node in a tree view, with its layout
// and bounds rectangles, visibility and the shifts a layouter applies.
package app.graph.treemodel;

import java.awt.geom.Rectangle2D;

import app.chain.LinkedChain;
import app.geom.Margins;

class NodeBox {
    static final class Context {
        BoxLayouter layouter;
    }

    private final LinkedChain node;
    private final Rectangle2D.Double layout;
    private final Rectangle2D.Double bounds;
    private final Context context = new Context();
    private boolean visible;
    private boolean expandable;
    private boolean locked;
    private Margins margins;
    double leftShift;
    double topShift;
    double rightShift;
    double bottomShift;

    NodeBox(LinkedChain node, Rectangle2D layout, Rectangle2D bounds, BoxLayouter layouter) {
        this.node = node;
        this.layout = new Rectangle2D.Double(layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight());
        this.bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        this.context.layouter = layouter;
    }

    LinkedChain getNode() {
        return node;
    }

    boolean isVisible() {
        return visible;
    }

    boolean isExpandable() {
        return expandable;
    }

    void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }

    void setBounds(Margins margins) {
        this.margins = margins;
    }

    Margins getMargins() {
        return margins;
    }

    Rectangle2D getBoundsRect() {
        return (Rectangle2D) bounds.clone();
    }

    /** Adds the bounds to r, or sets r to them when r is empty (negative size). */
    void computeBounds(Rectangle2D r) {
        if (r.getWidth() < 0 || r.getHeight() < 0) {
            r.setRect(bounds);
        } else {
            r.add(bounds);
        }
    }

    void moveBy(double dx, double dy) {
        layout.x += dx;
        layout.y += dy;
        bounds.x += dx;
        bounds.y += dy;
    }

    static boolean isLocked(NodeBox box) {
        return box.locked;
    }

    static Context getLayoutContext(NodeBox box) {
        return box.context;
    }

    static Context getBoundsContext(NodeBox box) {
        return box.context;
    }

    static Context getInsetsContext(NodeBox box) {
        return box.context;
    }

    static void setVisibleState(NodeBox box, boolean visible) {
        box.visible = visible;
    }

    static void setLeftShift(NodeBox box, double shift) {
        box.leftShift = shift;
    }

    static void setTopShift(NodeBox box, double shift) {
        box.topShift = shift;
    }

    static void setRightShift(NodeBox box, double shift) {
        box.rightShift = shift;
    }

    static void setBottomShift(NodeBox box, double shift) {
        box.bottomShift = shift;
    }

    static double layoutXOf(NodeBox box) {
        return box.layout.x;
    }

    static double layoutLeftOf(NodeBox box) {
        return box.layout.x;
    }

    static double layoutYOf(NodeBox box) {
        return box.layout.y;
    }

    static double layoutTopOf(NodeBox box) {
        return box.layout.y;
    }

    static double layoutWidthOf(NodeBox box) {
        return box.layout.width;
    }

    static double layoutHeightOf(NodeBox box) {
        return box.layout.height;
    }

    static double boundsXOf(NodeBox box) {
        return box.bounds.x;
    }

    static double boundsLeftOf(NodeBox box) {
        return box.bounds.x;
    }

    static double boundsYOf(NodeBox box) {
        return box.bounds.y;
    }

    static double boundsTopOf(NodeBox box) {
        return box.bounds.y;
    }

    static double boundsWidthOf(NodeBox box) {
        return box.bounds.width;
    }

    static double boundsHeightOf(NodeBox box) {
        return box.bounds.height;
    }
}
