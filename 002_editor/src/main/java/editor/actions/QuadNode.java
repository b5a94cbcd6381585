package editor.actions;

import java.awt.geom.PathIterator;

/**
 * A quadratic curve segment.
 */
class QuadNode extends PathNode {
    double ctrlX;
    double ctrlY;
    double endX;
    double endY;

    public int getType() {
        return PathIterator.SEG_QUADTO;
    }

    int points(double[] coords) {
        coords[0] = ctrlX;
        coords[1] = ctrlY;
        coords[2] = endX;
        coords[3] = endY;
        return 2;
    }
}
