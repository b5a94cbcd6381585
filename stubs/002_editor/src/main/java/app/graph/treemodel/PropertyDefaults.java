// Stand-in for the editor library's tree-model framework: properties shared by all graphs of a hierarchy.
package app.graph.treemodel;

import app.graph.GraphProperties;

class PropertyDefaults {
    private final GraphProperties properties;

    PropertyDefaults(GraphProperties properties) {
        this.properties = properties;
    }

    static Object propertiesOf(PropertyDefaults defaults) {
        return defaults.properties;
    }
}
