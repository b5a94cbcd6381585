// Stand-in for the editor library's editing framework: an edit of a value of a graph object.
package editor.actions;

public class EditorEvent {
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
