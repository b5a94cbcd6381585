package app.chain;

import editor.actions.GraphModel;

/**
 * The owner of a chain is the group chain that holds it in its graph's hierarchy, or null.
 */
final class OwnerHelper {
    private OwnerHelper() {
    }

    static LinkedChain owner(LinkedChain chain) {
        if (chain.getOwner() instanceof GraphModel) {
            GraphModel graph = (GraphModel) chain.getOwner();
            if (graph.getHierarchy() != null) {
                return graph.getHierarchy().getParent(chain);
            }
        }
        return null;
    }
}
