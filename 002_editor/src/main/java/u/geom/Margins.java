package u.geom;

/**
 * The same value as app.geom.Margins under its second name.
 */
public class Margins extends app.geom.Margins {
    public Margins(double top, double left, double bottom, double right) {
        super(top, left, bottom, right);
    }
}
