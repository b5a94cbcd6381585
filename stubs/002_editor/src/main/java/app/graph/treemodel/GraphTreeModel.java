// Stand-in for the editor library's tree-model framework: mirrors a graph and its group hierarchy as a tree
// (root: the graph; children: top-level nodes, then the members of each group node) and passes queued changes
// to its sinks.
package app.graph.treemodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.chain.ChainNode;
import app.chain.LinkedChain;
import app.chain.Owned;
import app.chain.OwnedBase;
import app.core.ChainElement;
import app.core.ChainGroup;
import editor.actions.GraphModel;
import u.M.grouping.Hierarchy;

class GraphTreeModel {
    private static final Map<ChainElement, GraphTreeModel> MODELS = Collections.synchronizedMap(new IdentityHashMap<>());

    /** The element of a group node: its children are the group's members. */
    static final class GroupElement implements ChainElement {
        final GraphTreeModel model;
        final LinkedChain node;

        GroupElement(GraphTreeModel model, LinkedChain node) {
            this.model = model;
            this.node = node;
        }

        public Owned getChildren() {
            return new OwnedBase(model.childrenOf(node));
        }

        public void applyProperties(Object properties) {
        }

        public boolean equals(Object o) {
            return o instanceof GroupElement && ((GroupElement) o).node == node;
        }

        public int hashCode() {
            return System.identityHashCode(node);
        }
    }

    /** The chains attached at one container. */
    static final class Locations {
        final List<LinkedChain> attached = new ArrayList<>();

        void attach(LinkedChain chain) {
            attached.add(chain);
        }
    }

    /** The mirror chains in tree order. */
    final class Order {
        final List<LinkedChain> mirrors = new ArrayList<>();

        LinkedChain add() {
            LinkedChain mirror = new LinkedChain(null);
            mirrors.add(mirror);
            modCount++;
            return mirror;
        }

        /** Puts the mirror right after the anchor, or first when there is no anchor. */
        void place(LinkedChain mirror, LinkedChain anchor) {
            mirrors.remove(mirror);
            mirrors.add(anchor == null ? 0 : mirrors.indexOf(anchor) + 1, mirror);
            modCount++;
        }

        void remove(LinkedChain mirror) {
            mirrors.remove(mirror);
            originals.remove(mirror);
            modCount++;
        }
    }

    /** Links each mirror to its original. */
    final class Links {
        void link(LinkedChain mirror, LinkedChain original) {
            originals.put(mirror, original);
        }
    }

    final GraphModel graph;
    private final List<ChangeSink> sinks = new ArrayList<>();
    private final Map<LinkedChain, LinkedChain> nodes = new HashMap<>();
    private final Map<LinkedChain, LinkedChain> originals = new HashMap<>();
    private final Map<LinkedChain, LinkedChain> mirrorParents = new HashMap<>();
    private final Map<ChainElement, LinkedChain> anchors = new HashMap<>();
    private final Map<ChainElement, Locations> locations = new HashMap<>();
    private final Order order = new Order();
    private final Links links = new Links();
    private int modCount;
    private int refreshCount;

    GraphTreeModel(GraphModel graph) {
        this.graph = graph;
        if (graph.getHierarchy() == null) {
            graph.setHierarchy(new Hierarchy());
        }
        MODELS.put(graph, this);
    }

    static GraphTreeModel of(ChainElement element) {
        return element == null ? null : MODELS.get(element);
    }

    void addSink(ChangeSink sink) {
        sinks.add(sink);
    }

    void enqueue(ModelChange change) {
        for (ChangeSink sink : new ArrayList<>(sinks)) {
            sink.onChange(change);
        }
    }

    /** Re-reads the graph: every node gets a mirror, mirrors of removed nodes are dropped. */
    static void refresh(GraphTreeModel model) {
        model.nodes.keySet().retainAll(model.graph.nodes());
        for (LinkedChain node : model.graph.nodes()) {
            if (!model.nodes.containsKey(node)) {
                LinkedChain mirror = model.order.add();
                model.nodes.put(node, mirror);
                model.links.link(mirror, node);
            }
        }
        model.refreshCount++;
        model.modCount++;
    }

    int getRefreshCount() {
        return refreshCount;
    }

    static int modCount(GraphTreeModel model) {
        return model.modCount;
    }

    static Locations locations(GraphTreeModel model, ChainElement container) {
        return model.locations.computeIfAbsent(container, k -> new Locations());
    }

    static Map<LinkedChain, LinkedChain> nodes(GraphTreeModel model) {
        return model.nodes;
    }

    static Order order(GraphTreeModel model) {
        return model.order;
    }

    static Links hierarchy(GraphTreeModel model) {
        return model.links;
    }

    static Map<ChainElement, LinkedChain> anchors(GraphTreeModel model) {
        return model.anchors;
    }

    /** The mirror of a node; a chain without a mirror (a mirror itself) stands for itself. */
    static LinkedChain mirrorOf(GraphTreeModel model, LinkedChain node) {
        LinkedChain mirror = model.nodes.get(node);
        return mirror == null ? node : mirror;
    }

    static ChainGroup mirrorsOf(GraphTreeModel model, ChainGroup group) {
        ChainGroup mirrors = new ChainGroup();
        for (Owned i = group.iterator(); i.isValid(); ) {
            mirrors.add(mirrorOf(model, i.next()));
        }
        return mirrors;
    }

    static void move(GraphTreeModel model, LinkedChain mirror, LinkedChain parent, ChainNode pivot, boolean open) {
        model.mirrorParents.put(mirror, parent);
        model.modCount++;
    }

    static LinkedChain originalOf(GraphTreeModel model, LinkedChain mirror) {
        LinkedChain original = model.originals.get(mirror);
        return original == null ? mirror : original;
    }

    /** The tree element that holds the node: its group's element, or the graph. */
    static ChainElement containerOf(GraphTreeModel model, LinkedChain node) {
        LinkedChain parent = node == null ? null : model.parentOf(node);
        return parent == null ? model.graph : model.elementOf(parent);
    }

    List<LinkedChain> childrenOf(LinkedChain parent) {
        List<LinkedChain> children = new ArrayList<>();
        for (LinkedChain node : graph.nodes()) {
            if (parentOf(node) == parent) {
                children.add(node);
            }
        }
        return children;
    }

    boolean isGroupNode(LinkedChain node) {
        return node != null && !childrenOf(node).isEmpty();
    }

    Owned groupOf(LinkedChain node) {
        return new OwnedBase(childrenOf(node));
    }

    void detachGroup(ChainGroup group) {
        reparent(group, null);
    }

    void removeGroup(LinkedChain node) {
        for (LinkedChain child : childrenOf(node)) {
            graph.getHierarchy().setParent(child, null);
        }
        modCount++;
    }

    LinkedChain parentOf(LinkedChain node) {
        return graph.getHierarchy() == null ? null : graph.getHierarchy().getParent(node);
    }

    void reparent(ChainGroup group, LinkedChain parent) {
        for (Owned i = group.iterator(); i.isValid(); ) {
            graph.getHierarchy().setParent(i.next(), parent);
        }
        modCount++;
    }

    /** The group node an element stands for, or null for the graph. */
    LinkedChain nodeOf(ChainElement element) {
        return element instanceof GroupElement ? ((GroupElement) element).node : null;
    }

    /** True when ancestor is null (the graph) or a proper ancestor of node. */
    boolean isAncestor(LinkedChain ancestor, LinkedChain node) {
        if (ancestor == null) {
            return true;
        }
        for (LinkedChain p = parentOf(node); p != null; p = parentOf(p)) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** A group node shows its members in the tree. */
    boolean isUnconstrained(LinkedChain node) {
        return isGroupNode(node);
    }

    ChainElement elementOf(LinkedChain node) {
        return new GroupElement(this, node);
    }

    ChainElement rootElement() {
        return graph;
    }

    /** The tree path of an element (ending at it), or the path of a node's parent (ending before the node). */
    Object[] pathTo(Object o) {
        List<Object> path = new ArrayList<>();
        if (o instanceof LinkedChain) {
            for (LinkedChain p = parentOf((LinkedChain) o); p != null; p = parentOf(p)) {
                path.add(0, p);
            }
        } else if (o instanceof GroupElement) {
            Collections.addAll(path, pathTo(((GroupElement) o).node));
            path.remove(0);
            path.add(((GroupElement) o).node);
        }
        path.add(0, graph);
        return path.toArray();
    }

    Object[] pathFor(ChainElement element, boolean create) {
        return pathTo(element);
    }

    /** The deepest element on both elements' paths: a group holding (or being) both, or the graph. */
    ChainElement commonAncestor(ChainElement a, ChainElement b) {
        LinkedChain other = nodeOf(b);
        for (LinkedChain p = nodeOf(a); p != null && other != null; p = parentOf(p)) {
            if (p == other || isAncestor(p, other)) {
                return elementOf(p);
            }
        }
        return graph;
    }
}
