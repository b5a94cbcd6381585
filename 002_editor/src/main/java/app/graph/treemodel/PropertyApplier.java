/*
 * Visitor that pushes the defaults' properties onto each visited element and, for a GraphModel,
 * also applies them as GraphProperties, which needs the properties object to be of that type.
 */
package app.graph.treemodel;

import app.core.ChainElement;
import editor.actions.GraphModel;
import app.graph.GraphProperties;

/**
 * Applies the owner's properties to each visited graph element.
 */

class PropertyApplier implements ElementVisitor {
    PropertyApplier(PropertyDefaults owner) { this.defaults = owner; }
    
    public void apply(ChainElement ancestor) {
        ancestor.applyProperties(PropertyDefaults.propertiesOf(defaults));
        if (ancestor instanceof GraphModel) {
            ((GraphModel)ancestor).applyGraphProperties((GraphProperties)PropertyDefaults.propertiesOf(defaults));
        }
    }
    
    private final PropertyDefaults defaults;
}
