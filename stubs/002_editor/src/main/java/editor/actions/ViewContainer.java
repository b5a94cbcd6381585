// Stand-in for the editor library's view framework: a Swing view of a graph with zoom, centre, view point and
// painters drawn over the graph.
package editor.actions;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import app.chain.LinkedChain;

public class ViewContainer extends JComponent {
    private GraphModel model;
    private final List<Paintable> painters = new ArrayList<>();
    private double zoom = 1.0;
    private double centerX;
    private double centerY;
    private Point2D viewPoint = new Point2D.Double();
    private int refreshCount;

    public GraphModel getModel() {
        return model;
    }

    public void setModel(GraphModel model) {
        this.model = model;
        if (model != null) {
            model.addView(this);
        }
    }

    /** This view finds the realizers of its graph. */
    public ViewContainer getViewer() {
        return this;
    }

    public Viewport getViewport(LinkedChain node) {
        return model.nodeRealizer(node);
    }

    public void addPaintable(Paintable p) {
        painters.add(p);
    }

    public void removePaintable(Paintable p) {
        painters.remove(p);
    }

    public List<Paintable> getPainters() {
        return painters;
    }

    public double getScale() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public void setCenter(double x, double y) {
        centerX = x;
        centerY = y;
    }

    public Point2D getViewPoint() {
        return (Point2D) viewPoint.clone();
    }

    public void setViewPoint(double x, double y) {
        viewPoint = new Point2D.Double(x, y);
    }

    public void refresh(int level) {
        refreshCount++;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    /** Paints the graph's node boxes and then the painters, with the centre in the middle of this view. */
    public void paintTo(Graphics2D g) {
        AffineTransform old = g.getTransform();
        g.translate(getWidth() / 2.0, getHeight() / 2.0);
        g.scale(zoom, zoom);
        g.translate(-centerX, -centerY);
        if (model != null) {
            for (LinkedChain node : model.nodes()) {
                Viewport v = model.nodeRealizer(node);
                g.setColor(v.getColor());
                g.fill(v.getBounds2D());
            }
        }
        for (Paintable p : new ArrayList<>(painters)) {
            p.paint(g);
        }
        g.setTransform(old);
    }
}
