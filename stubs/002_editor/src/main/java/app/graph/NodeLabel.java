// Stand-in for the editor library's graph framework: the text label of a node.
package app.graph;

import app.chain.LinkedChain;

public class NodeLabel {
    private final LinkedChain node;
    private String text;

    public NodeLabel(LinkedChain node, String text) {
        this.node = node;
        this.text = text;
    }

    public LinkedChain getNode() {
        return node;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
