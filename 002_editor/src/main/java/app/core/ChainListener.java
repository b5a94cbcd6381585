package app.core;

/**
 * Receives the changes of a graph.
 */
public interface ChainListener {
    void onGraphEvent(ChainEvent event);
}
