// Stand-in for the editor library's view framework: the element of a node.
package editor.actions;

public class NodeElement extends Element {
    final Node node;

    public NodeElement(Node node) {
        this.node = node;
    }
}
