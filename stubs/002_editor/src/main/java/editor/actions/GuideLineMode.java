// Stand-in for the editor library's view modes: the mode that draws guide lines from an anchor point.
package editor.actions;

import editor.geom.Point2;

public class GuideLineMode {
    private Point2 anchorPoint;

    public GuideLineMode(Point2 anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public Point2 getAnchorPoint() {
        return anchorPoint;
    }
}
