package app.graph.treemodel;

/**
 * Receives the queued changes of a GraphTreeModel.
 */
interface ChangeSink {
    void onChange(ModelChange change);
}
