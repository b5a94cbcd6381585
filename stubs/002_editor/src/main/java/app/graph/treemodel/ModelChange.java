// Stand-in for the editor library's tree-model framework: a queued change of a GraphTreeModel (kind 0 insert,
// 1 remove, 2 change, 3 and 8 move, 4 change while suspended, 10 and 11 open and close a batch).
package app.graph.treemodel;

import app.core.ChainElement;

class ModelChange {
    private final GraphTreeModel model;
    private final byte kind;
    private final ChainElement container;
    private final Object subject;

    ModelChange(GraphTreeModel model, byte kind, ChainElement container, Object subject) {
        this.model = model;
        this.kind = kind;
        this.container = container;
        this.subject = subject;
    }

    GraphTreeModel getModel() {
        return model;
    }

    int getKind() {
        return kind;
    }

    ChainElement getContainer() {
        return container;
    }

    Object getSubject() {
        return subject;
    }
}
