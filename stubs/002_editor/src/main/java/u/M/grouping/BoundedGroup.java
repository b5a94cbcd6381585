// Stand-in for the editor library's grouping framework: the box of a group node and its margins.
package u.M.grouping;

import java.awt.geom.Rectangle2D;

import u.geom.Margins;

public class BoundedGroup {
    private final Rectangle2D bounds;
    private Margins margins;

    public BoundedGroup(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public Margins getMargins() {
        return margins;
    }

    public void setMargins(Margins margins) {
        this.margins = margins;
    }
}
