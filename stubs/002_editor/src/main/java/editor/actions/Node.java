// Stand-in for the editor library's view framework: a node as the element factories see it.
package editor.actions;

public class Node {
    private final String label;

    public Node(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
