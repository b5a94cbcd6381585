package app.graph.treemodel;

import app.chain.LinkedChain;
import app.geom.Point;
import editor.actions.GraphModel;
import app.graph.LocationInfo;
import app.util.ValueMap;

/**
 * Provides the location of a node in the given graph, or the point (0, 0)
 * when the node has no location.
 */
public class NodeLocationMap extends ValueMap {
    public NodeLocationMap(GraphModel graph) {
        this.graph = graph;
        defaultPosition = new Point(0.0, 0.0);
    }
    
    /**
     * The location is read from the node's realizer on every call. Nothing is cached.
     */
    public Object get(Object key) {
        LinkedChain node = (LinkedChain)key;
        LocationInfo location = graph.nodeRealizer(node).getLocation();
        if (location != null) {
            return location.getPoint();
        }
        // A single Point instance is shared by every node without a location.
        return defaultPosition;
    }
    
    private Point defaultPosition;
    private final GraphModel graph;
}
