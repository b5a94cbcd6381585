// Stand-in for the editor library's editing framework: applies an edited value to an event's object.
package editor.actions;

public interface EventValueHandler {
    void handle(EditorEvent event, String value);
}
