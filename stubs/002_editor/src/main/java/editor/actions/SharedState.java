// Stand-in for the editor library's view framework: the default element.
package editor.actions;

public class SharedState extends Element {
}
