// Stand-in for the editor library's view framework: the element of a realizer.
package editor.actions;

public class PointElement extends Element {
    final Viewport port;

    public PointElement(Viewport port) {
        this.port = port;
    }
}
