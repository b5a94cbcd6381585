package editor.actions;

import java.awt.geom.AffineTransform;

/**
 * SegmentIterator that maps every point through a transform.
 */
class TransformedPathIterator extends SegmentIterator {
    private final AffineTransform transform;

    TransformedPathIterator(PathNode first, AffineTransform transform, int windingRule) {
        super(first, windingRule);
        this.transform = transform;
    }

    void transform(double[] coords, int points) {
        transform.transform(coords, 0, coords, 0, points);
    }
}
