// Stand-in for the editor library's graph framework: the location of a node's realizer.
package app.graph;

import app.geom.Point;

public class LocationInfo {
    private final Point point;

    public LocationInfo(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
