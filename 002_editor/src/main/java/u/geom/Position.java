package u.geom;

import editor.geom.Point2;

/**
 * The same value as editor.geom.Point2 under its second name.
 */
public class Position extends Point2 {
    public Position(double x, double y) {
        super(x, y);
    }
}
