package editor.actions;

/**
 * A segment of a SegmentPath, linked to its neighbours.
 */
abstract class PathNode implements PathElement {
    PathNode next;
    PathNode prev;

    /** Writes the coordinates into coords and returns the number of points. */
    abstract int points(double[] coords);
}
