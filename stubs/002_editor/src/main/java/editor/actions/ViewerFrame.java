// Stand-in for the editor library's view framework: ViewerFrame (no member is called).
package editor.actions;

public class ViewerFrame {
}
