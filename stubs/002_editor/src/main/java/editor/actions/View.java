// Stand-in for the editor library's view framework: View (no member is called).
package editor.actions;

public class View {
}
