// Stand-in for the editor library's graph framework: a graph of chains (nodes) with their realizers, views,
// hierarchy, selection and update brackets.
package editor.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chain.ChainNode;
import app.chain.LinkedChain;
import app.chain.Navigator;
import app.chain.Owned;
import app.chain.OwnedBase;
import app.core.ChainElement;
import app.graph.GraphProperties;
import u.M.grouping.Hierarchy;

public class GraphModel implements ChainElement {
    private final List<LinkedChain> nodes = new ArrayList<>();
    private final Map<LinkedChain, Viewport> realizers = new HashMap<>();
    private final Map<Object, ChainView> views = new HashMap<>();
    private final List<ViewContainer> containers = new ArrayList<>();
    private final Set<Object> selection = new LinkedHashSet<>();
    private Hierarchy hierarchy;
    private Object properties;
    private GraphProperties graphProperties;
    private int updateDepth;

    /** Adds a node with a realizer at (x, y) of the given size. */
    public LinkedChain createNode(double x, double y, double width, double height) {
        LinkedChain node = new LinkedChain(this);
        nodes.add(node);
        realizers.put(node, new Viewport(x, y, width, height));
        return node;
    }

    public List<LinkedChain> nodes() {
        return nodes;
    }

    public Owned getChildren() {
        return new OwnedBase(nodes);
    }

    public Viewport nodeRealizer(LinkedChain node) {
        return realizers.get(node);
    }

    public void setRealizer(LinkedChain node, Viewport realizer) {
        realizers.put(node, realizer);
    }

    /** The position of the node in this graph's node order. */
    public Integer orderOf(LinkedChain node) {
        return nodes.indexOf(node);
    }

    public Hierarchy getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(Hierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    public ChainView getChainView(LinkedChain node) {
        return views.computeIfAbsent(node, k -> new ChainView(realizers.get(node)));
    }

    public ChainView getNodeView(ChainNode edge) {
        return views.computeIfAbsent(edge, k -> new ChainView(null));
    }

    public void setAllStates(byte state) {
        for (LinkedChain node : nodes) {
            getChainView(node).setState(state);
        }
        for (ChainView view : views.values()) {
            view.setState(state);
        }
    }

    public void selectChains(Owned chains) {
        while (chains.isValid()) {
            selection.add(chains.next());
        }
    }

    public void selectNodes(Navigator edges) {
        while (edges.hasNode()) {
            selection.add(edges.node());
            edges.advance();
        }
    }

    public Set<Object> getSelection() {
        return selection;
    }

    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        updateDepth--;
    }

    public int getUpdateDepth() {
        return updateDepth;
    }

    void addView(ViewContainer view) {
        if (!containers.contains(view)) {
            containers.add(view);
        }
    }

    public void removeView(ViewContainer view) {
        containers.remove(view);
    }

    public List<ViewContainer> getViews() {
        return containers;
    }

    public void applyProperties(Object properties) {
        this.properties = properties;
    }

    public void applyGraphProperties(GraphProperties properties) {
        this.graphProperties = properties;
    }

    public Object getProperties() {
        return properties;
    }

    public GraphProperties getGraphProperties() {
        return graphProperties;
    }
}
