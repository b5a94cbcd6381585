package editor.actions;

/**
 * One segment of a SegmentPath, as handed to callers.
 */
public interface PathElement {
    /** The PathIterator segment type. */
    int getType();
}
