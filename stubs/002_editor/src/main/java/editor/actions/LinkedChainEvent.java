// Stand-in for the editor library's editing framework: an edit of a node's value.
package editor.actions;

import app.chain.LinkedChain;

public class LinkedChainEvent extends EditorEvent {
    private final LinkedChain chain;

    public LinkedChainEvent(LinkedChain chain) {
        this.chain = chain;
    }

    public LinkedChain getChain() {
        return chain;
    }
}
