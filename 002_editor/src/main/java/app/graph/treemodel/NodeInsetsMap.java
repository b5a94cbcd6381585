/*
 * Value map that asks subclasses for a node's insets through insetsFor and returns margins of 15
 * on every side when they give null.
 */
package app.graph.treemodel;

import app.chain.LinkedChain;
import app.geom.Margins;
import editor.actions.GraphModel;
import app.util.ValueMap;

abstract class NodeInsetsMap extends ValueMap {
    abstract Margins insetsFor(GraphModel graph, LinkedChain node);
    
    NodeInsetsMap(GraphModel graph) {
        this.graph = graph;
        defaultInsets = new Margins(15.0d, 15.0d, 15.0d, 15.0d);
    }
    
    public Object get(Object key) {
        Margins insets = insetsFor(graph, (LinkedChain)key);
        return insets == null ? defaultInsets : insets;
    }
    
    final Margins defaultInsets;
    
    final GraphModel graph;
}
