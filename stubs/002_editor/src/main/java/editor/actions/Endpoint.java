// Stand-in for the editor library's snapping framework: an end of an edge segment, with its anchor kind.
package editor.actions;

import editor.geom.Point2;

public class Endpoint {
    private Point2 point;
    private final byte anchor;

    public Endpoint(Point2 point, byte anchor) {
        this.point = point;
        this.anchor = anchor;
    }

    public Point2 getPoint() {
        return point;
    }

    public byte getXAnchor() {
        return anchor;
    }

    public byte getYAnchor() {
        return anchor;
    }

    /** The x coordinate moved by tx. */
    public double toX(double tx) {
        return point.x + tx;
    }

    public double toY(double ty) {
        return point.y + ty;
    }

    /** Moves the point by (dx, dy). */
    public void setPosition(double dx, double dy) {
        point = new Point2(toX(dx), toY(dy));
    }
}
