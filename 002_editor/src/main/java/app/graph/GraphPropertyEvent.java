package app.graph;

import app.core.ChainElement;

/**
 * A property change of an object in a graph.
 */
public class GraphPropertyEvent {
    private final ChainElement graph;
    private final Object changedObject;
    private final String propertyName;
    private final Object oldValue;
    private final Object newValue;

    public GraphPropertyEvent(ChainElement graph, Object changedObject, String propertyName, Object oldValue, Object newValue) {
        this.graph = graph;
        this.changedObject = changedObject;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public ChainElement getGraph() {
        return graph;
    }

    public Object getChangedObject() {
        return changedObject;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
