/*
 * Calls GraphTreeModel.refresh on its model for the graph event kinds listed in the switch.
 */
package app.graph.treemodel;

import app.core.ChainEvent;
import app.core.ChainListener;

/**
 * Graph listener that refreshes its model on changes of the graph.
 */
class GraphChangeRefresher implements ChainListener {
    GraphChangeRefresher(GraphTreeModel owner) { this.model = owner; }
    
    public void onGraphEvent(ChainEvent event) {
        // Kinds not listed, such as 2, 4 and 8, cause no refresh.
        switch (event.getKind()) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
                GraphTreeModel.refresh(model);
                break;
        }
    }
    
    private final GraphTreeModel model;
}
