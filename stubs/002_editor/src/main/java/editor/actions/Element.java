// Stand-in for the editor library's view framework: an element made by a shape factory.
package editor.actions;

public class Element {
}
