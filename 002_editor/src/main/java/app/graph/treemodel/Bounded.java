package app.graph.treemodel;

import app.geom.Margins;

/**
 * Interface for accessing and manipulating bounds, along with visibility.
 */

public interface Bounded {
    /**
     * Bounds and layout bounds are two separately settable values.
     */
    public boolean isVisible();
    public void setVisible(boolean visible);
    public void setLayoutBounds(Margins bounds);
    public Margins getBounds();
    public void setBounds(Margins bounds);
    public Margins getLayoutBounds();
}
