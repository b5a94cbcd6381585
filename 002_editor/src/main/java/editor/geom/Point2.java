package editor.geom;

/**
 * An immutable point in view coordinates.
 */
public class Point2 {
    public static final Point2 ORIGIN = new Point2(0.0, 0.0);

    public final double x;
    public final double y;

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public boolean equals(Object o) {
        return o instanceof Point2 && ((Point2) o).x == x && ((Point2) o).y == y;
    }

    public int hashCode() {
        return java.util.Objects.hash(x, y);
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
