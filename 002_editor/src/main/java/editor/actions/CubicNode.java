package editor.actions;

import java.awt.geom.PathIterator;

/**
 * A cubic curve segment.
 */
class CubicNode extends PathNode {
    double ctrlX1;
    double ctrlY1;
    double ctrlX2;
    double ctrlY2;
    double endX;
    double endY;

    public int getType() {
        return PathIterator.SEG_CUBICTO;
    }

    int points(double[] coords) {
        coords[0] = ctrlX1;
        coords[1] = ctrlY1;
        coords[2] = ctrlX2;
        coords[3] = ctrlY2;
        coords[4] = endX;
        coords[5] = endY;
        return 3;
    }
}
