// Stand-in for the editor library's graph framework: an element (graph) that holds chains.
package app.core;

import app.chain.Owned;

public interface ChainElement {
    /** A cursor over the chains this element holds directly. */
    Owned getChildren();

    /** Takes over shared properties. */
    void applyProperties(Object properties);
}
