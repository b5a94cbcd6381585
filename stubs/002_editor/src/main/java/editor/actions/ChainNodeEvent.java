// Stand-in for the editor library's editing framework: an edit of an edge's value.
package editor.actions;

import app.chain.ChainNode;

public class ChainNodeEvent extends EditorEvent {
    private final ChainNode node;

    public ChainNodeEvent(ChainNode node) {
        this.node = node;
    }

    public ChainNode getNode() {
        return node;
    }
}
