package app.geom;

/**
 * Distances on the four sides of a box, in the order top, left, bottom, right.
 */
public class Margins {
    public final double top;
    public final double left;
    public final double bottom;
    public final double right;

    public Margins(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Margins)) {
            return false;
        }
        Margins m = (Margins) o;
        return top == m.top && left == m.left && bottom == m.bottom && right == m.right;
    }

    public int hashCode() {
        return java.util.Objects.hash(top, left, bottom, right);
    }

    public String toString() {
        return "Margins[top=" + top + ",left=" + left + ",bottom=" + bottom + ",right=" + right + "]";
    }
}
