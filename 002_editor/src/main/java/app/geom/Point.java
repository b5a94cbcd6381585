package app.geom;

import editor.geom.Point2;

/**
 * The same value as editor.geom.Point2 under a third name.
 */
public class Point extends Point2 {
    public Point(double x, double y) {
        super(x, y);
    }
}
