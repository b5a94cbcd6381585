package editor.actions;

import java.awt.geom.PathIterator;

/**
 * A close segment.
 */
class CloseNode extends PathNode {
    public int getType() {
        return PathIterator.SEG_CLOSE;
    }

    int points(double[] coords) {
        return 0;
    }
}
