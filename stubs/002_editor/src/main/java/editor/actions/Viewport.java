// Stand-in for the editor library's view framework: the realizer of a node (its box, label, type and colour).
package editor.actions;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import app.geom.Point;
import app.graph.LocationInfo;

public class Viewport {
    /** Read at loop heads by painters; never set in this library. */
    public static final boolean exitFlag = false;

    private final Rectangle2D.Double box;
    private String label = "";
    private Color color = Color.gray;
    private LocationInfo location;

    public Viewport(double x, double y, double width, double height) {
        box = new Rectangle2D.Double(x, y, width, height);
    }

    public double getCenterX() {
        return box.getCenterX();
    }

    public double getCenterY() {
        return box.getCenterY();
    }

    public Rectangle2D getBounds2D() {
        return (Rectangle2D) box.clone();
    }

    public boolean contains(double x, double y) {
        return box.contains(x, y);
    }

    /** The kind of realizer; realizers of one class are of one type. */
    public Object getType() {
        return getClass().getName();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** The location set for the node, or null when none is set. */
    public LocationInfo getLocation() {
        return location;
    }

    public void setLocation(double x, double y) {
        location = new LocationInfo(new Point(x, y));
    }
}
