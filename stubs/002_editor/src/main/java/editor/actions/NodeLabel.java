// Stand-in for the editor library's view framework: a text element of a node.
package editor.actions;

public class NodeLabel extends Element {
    final Node node;
    final String text;

    public NodeLabel(Node node, String text) {
        this.node = node;
        this.text = text;
    }
}
