// Stand-in for the editor library's tree-model framework: a tree-model event held back during a batch, tagged
// 1 insert, 0 remove, 2 change.
package app.graph.treemodel;

import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

class ModelUpdate {
    final TreeModelEvent event;
    final byte type;

    ModelUpdate(TreeModelEvent event, byte type) {
        this.event = event;
        this.type = type;
    }

    void apply(List listeners) {
        for (Object o : listeners.toArray()) {
            TreeModelListener l = (TreeModelListener) o;
            switch (type) {
                case 0:
                    l.treeNodesRemoved(event);
                    break;
                case 1:
                    l.treeNodesInserted(event);
                    break;
                default:
                    l.treeNodesChanged(event);
            }
        }
    }
}
