package app.graph.treemodel;

import app.util.ValueMap;

/**
 * Map that returns each key as its own value.
 */
class IdentityMap extends ValueMap {
    /**
     * Every key, including null, maps to itself.
     */
    public Object get(Object key) { return key; }
}
