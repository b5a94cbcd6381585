// Stand-in for the editor library's view framework: RenderContext (no member is called).
package editor.actions;

public class RenderContext {
}
