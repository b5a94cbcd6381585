// Stand-in for the editor library's view framework: ViewFrame (no member is called).
package editor.actions;

public class ViewFrame {
}
