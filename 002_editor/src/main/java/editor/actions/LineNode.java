package editor.actions;

import java.awt.geom.PathIterator;

/**
 * A moveto or lineto segment.
 */
class LineNode extends PathNode {
    int type = PathIterator.SEG_LINETO;
    double x;
    double y;

    public int getType() {
        return type;
    }

    int points(double[] coords) {
        coords[0] = x;
        coords[1] = y;
        return 1;
    }
}
