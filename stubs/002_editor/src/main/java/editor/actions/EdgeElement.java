// Stand-in for the editor library's view framework: the element of an edge between two nodes.
package editor.actions;

public class EdgeElement extends Element {
    final Node source;
    final Node target;

    public EdgeElement(Node source, Node target) {
        this.source = source;
        this.target = target;
    }
}
