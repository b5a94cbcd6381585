// Stand-in for the editor library's view framework: ViewState (no member is called).
package editor.actions;

public class ViewState {
}
