package app.graph.treemodel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.jupiter.api.Test;

import app.chain.ChainNode;
import app.chain.LinkedChain;
import app.core.ChainEvent;
import app.core.ChainGroup;
import app.graph.GraphPropertyEvent;
import app.graph.NodeLabel;
import editor.actions.GraphModel;
import editor.actions.Viewport;

class TreeModelTest {
    private final GraphModel graph = new GraphModel();
    private final GraphTreeModel model = new GraphTreeModel(graph);
    private final TreeModelSource source = new TreeModelSource(model);
    private final List<String> events = new ArrayList<>();

    TreeModelTest() {
        source.listeners.add(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { record("changed", e); }
            public void treeNodesInserted(TreeModelEvent e) { record("inserted", e); }
            public void treeNodesRemoved(TreeModelEvent e) { record("removed", e); }
            public void treeStructureChanged(TreeModelEvent e) { record("structure", e); }
        });
    }

    private void record(String kind, TreeModelEvent e) {
        events.add(kind + " " + e.getTreePath().getPathCount() + " " + Arrays.toString(e.getChildIndices()));
    }

    @Test
    void graphEventsBecomeTreeModelEvents() {
        LinkedChain group = graph.createNode(0, 0, 100, 100);
        LinkedChain a = graph.createNode(10, 10, 20, 20);
        LinkedChain b = graph.createNode(40, 10, 20, 20);
        graph.getHierarchy().setParent(a, group);
        graph.getHierarchy().setParent(b, group);
        GraphTreeSyncListener sync = new GraphTreeSyncListener(model);
        RealizerChangeListener realizers = new RealizerChangeListener();

        sync.onGraphEvent(new ChainEvent(0, b, graph));
        assertEquals(List.of("inserted 2 [1]"), events);
        assertNotNull(GraphTreeModel.nodes(model).get(b));

        events.clear();
        realizers.onGraph2DEvent(new GraphPropertyEvent(graph, new NodeLabel(b, "B"), "text", "", "B"));
        assertEquals(List.of("changed 2 [1]"), events);

        events.clear();
        sync.onGraphEvent(new ChainEvent(12, null, null));
        realizers.onGraph2DEvent(new GraphPropertyEvent(graph, a, "realizer", new Viewport(0, 0, 1, 1), null));
        realizers.onGraph2DEvent(new GraphPropertyEvent(graph, group, "realizer", null, new Viewport(0, 0, 1, 1)));
        assertTrue(events.isEmpty());
        sync.onGraphEvent(new ChainEvent(13, null, null));
        assertEquals(List.of("structure 1 []"), events);

        // Changes under two groups nested in one group (their owners: its element and a subgroup's) land at that group.
        LinkedChain inner = nested(group, model.elementOf(group));
        LinkedChain sub = nested(group, model.elementOf(group));
        LinkedChain deeper = nested(sub, model.elementOf(sub));
        LinkedChain c = graph.createNode(0, 0, 1, 1);
        LinkedChain d = graph.createNode(0, 0, 1, 1);
        graph.getHierarchy().setParent(c, inner);
        graph.getHierarchy().setParent(d, deeper);
        events.clear();
        sync.onGraphEvent(new ChainEvent(12, null, null));
        realizers.onGraph2DEvent(new GraphPropertyEvent(graph, c, "realizer", new Viewport(0, 0, 1, 1), null));
        realizers.onGraph2DEvent(new GraphPropertyEvent(graph, d, "realizer", new Viewport(0, 0, 1, 1), null));
        sync.onGraphEvent(new ChainEvent(13, null, null));
        assertEquals(List.of("structure 2 []"), events);
    }

    /** A group node inside the parent group, owned by the given element (as a nested graph's node is). */
    private LinkedChain nested(LinkedChain parent, app.core.ChainElement owner) {
        LinkedChain node = new LinkedChain(owner);
        graph.nodes().add(node);
        graph.setRealizer(node, new Viewport(0, 0, 1, 1));
        graph.getHierarchy().setParent(node, parent);
        return node;
    }

    @Test
    void batchesMovesRefreshesAndIterators() {
        LinkedChain a = graph.createNode(0, 0, 10, 10);
        LinkedChain b = graph.createNode(20, 0, 10, 10);
        GraphTreeSyncListener sync = new GraphTreeSyncListener(model);
        RealizerChangeListener realizers = new RealizerChangeListener();

        // A replacement by a realizer of the same type is not reported.
        realizers.onGraph2DEvent(new GraphPropertyEvent(graph, a, "realizer", new Viewport(0, 0, 1, 1), new Viewport(0, 0, 2, 2)));
        assertTrue(events.isEmpty());

        // A move reports every node as removed, then every node as reinserted.
        ChainGroup moved = new ChainGroup(a);
        moved.add(b);
        sync.onGraphEvent(new ChainEvent(11, moved, graph));
        assertEquals(List.of("removed 1 [0]", "removed 1 [1]", "inserted 1 [0]", "inserted 1 [1]"), events);

        // A single pending event is replayed as it is; nested batches flush once.
        events.clear();
        sync.onGraphEvent(new ChainEvent(12, null, null));
        sync.onGraphEvent(new ChainEvent(12, null, null));
        realizers.onGraph2DEvent(new GraphPropertyEvent(graph, new NodeLabel(b, "B"), "text", "", "B"));
        sync.onGraphEvent(new ChainEvent(13, null, null));
        assertTrue(events.isEmpty());
        sync.onGraphEvent(new ChainEvent(13, null, null));
        assertEquals(List.of("changed 1 [1]"), events);

        // Structural graph events refresh the model; batch events do not; iterators fail after a change.
        GraphChangeRefresher refresher = new GraphChangeRefresher(model);
        NodeIterator iterator = new NodeIterator(model, a) {
            ChainNode cursorOf(LinkedChain node) { return node.getNode(); }
            ChainNode successorOf(ChainNode node) { return node.next; }
            void advance() { hasMore = false; }
        };
        refresher.onGraphEvent(new ChainEvent(12, null, null));
        assertEquals(0, model.getRefreshCount());
        assertFalse(iterator.hasNext());
        refresher.onGraphEvent(new ChainEvent(5, a, graph));
        assertEquals(1, model.getRefreshCount());
        assertThrows(java.util.ConcurrentModificationException.class, iterator::hasNext);
    }
}
