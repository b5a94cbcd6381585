package editor.actions;

import java.awt.geom.PathIterator;

/**
 * PathIterator over a chain of segment nodes, from the given first node to the end of the chain.
 */
class SegmentIterator implements PathIterator {
    private PathNode current;
    private final int windingRule;
    private final double[] buffer = new double[6];

    SegmentIterator(PathNode first, int windingRule) {
        this.current = first;
        this.windingRule = windingRule;
    }

    public int getWindingRule() {
        return windingRule;
    }

    public boolean isDone() {
        return current == null;
    }

    public void next() {
        current = current.next;
    }

    public int currentSegment(float[] coords) {
        int points = current.points(buffer);
        transform(buffer, points);
        for (int i = 0; i < 2 * points; i++) {
            coords[i] = (float) buffer[i];
        }
        return current.getType();
    }

    public int currentSegment(double[] coords) {
        int points = current.points(coords);
        transform(coords, points);
        return current.getType();
    }

    /** Hook for transformed iteration; the plain iterator keeps the coordinates. */
    void transform(double[] coords, int points) {
    }
}
