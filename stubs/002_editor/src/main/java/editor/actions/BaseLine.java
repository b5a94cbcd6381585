// Stand-in for the editor library's snapping framework: a snap line (vertical for orientation 1) through a
// position, spanning start..end, with a thickness and a target.
package editor.actions;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import u.geom.Position;

public class BaseLine {
    private final byte orientation;
    private final byte kind;
    private final Position position;
    private final double start;
    private final double end;
    private final Object target;
    private final double thickness;

    public BaseLine(byte orientation, byte kind, Position position, double start, double end, Object target, double thickness) {
        this.orientation = orientation;
        this.kind = kind;
        this.position = position;
        this.start = start;
        this.end = end;
        this.target = target;
        this.thickness = thickness;
    }

    public byte getOrientation() {
        return orientation;
    }

    public Position getPosition() {
        return position;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public double getMin() {
        return Math.min(start, end);
    }

    public double getMax() {
        return Math.max(start, end);
    }

    public double getThickness() {
        return thickness;
    }

    public Object getTarget() {
        return target;
    }

    /** Draws a small circle around (x, y). */
    public static void paintMarker(Graphics2D g, double x, double y) {
        g.draw(new Ellipse2D.Double(x - 3, y - 3, 6, 6));
    }
}
