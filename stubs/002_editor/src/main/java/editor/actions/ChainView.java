// Stand-in for the editor library's view framework: the view of one node or edge (its bounds, group box and
// state).
package editor.actions;

import java.awt.geom.Rectangle2D;

import u.M.grouping.BoundedGroup;

public class ChainView {
    private final Viewport realizer;
    private BoundedGroup group;
    private byte state;

    ChainView(Viewport realizer) {
        this.realizer = realizer;
    }

    public Rectangle2D getBounds() {
        return realizer == null ? new Rectangle2D.Double() : realizer.getBounds2D();
    }

    public BoundedGroup getGroup() {
        return group;
    }

    public void setGroup(BoundedGroup group) {
        this.group = group;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
