// Stand-in for the editor library's snapping framework: where an edge segment meets a snap line.
package editor.actions;

public class Collision {
    public static final Collision NONE = new Collision(null, 0, null, false, Double.NaN, null);

    private final EdgePair edge;
    private final double halfThickness;
    private final BaseLine line;
    private final boolean vertical;
    private final double position;
    private final Object target;

    Collision(EdgePair edge, double halfThickness, BaseLine line, boolean vertical, double position, Object target) {
        this.edge = edge;
        this.halfThickness = halfThickness;
        this.line = line;
        this.vertical = vertical;
        this.position = position;
        this.target = target;
    }

    static Collision create(double halfThickness, BaseLine line, boolean vertical, double position, Object target) {
        return new Collision(null, halfThickness, line, vertical, position, target);
    }

    public EdgePair getEdge() {
        return edge;
    }

    public double getHalfThickness() {
        return halfThickness;
    }

    public BaseLine getLine() {
        return line;
    }

    public boolean isVertical() {
        return vertical;
    }

    /** The snapped coordinate across the line's direction. */
    public double getPosition() {
        return position;
    }

    public Object getTarget() {
        return target;
    }
}
