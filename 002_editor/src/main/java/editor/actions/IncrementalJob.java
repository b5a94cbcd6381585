package editor.actions;

/**
 * A job done in steps; isReady runs the next steps and tells whether all are done.
 */
interface IncrementalJob {
    boolean isReady();
}
