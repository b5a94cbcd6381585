package u.chain;

import java.util.ArrayList;
import java.util.List;

import app.chain.ChainNode;
import app.chain.Navigator;

/**
 * An ordered list of chain nodes.
 */
public class ChainNodeList {
    private final List<ChainNode> nodes = new ArrayList<>();

    public ChainNodeList(ChainNode first) {
        nodes.add(first);
    }

    /** A cursor over the nodes as they are now. */
    public Navigator nodes() {
        final List<ChainNode> items = new ArrayList<>(nodes);
        return new Navigator() {
            private int index;

            public boolean hasCurrent() {
                return index < items.size();
            }

            public ChainNode getNode() {
                return hasCurrent() ? items.get(index) : null;
            }

            public void advance() {
                index++;
            }
        };
    }
}
