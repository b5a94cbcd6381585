package app.graph;

/**
 * Receives property changes of a graph's objects.
 */
public interface GraphPropertyListener {
    void onGraph2DEvent(GraphPropertyEvent event);
}
