// Stand-in for the editor library's view framework: a text element of a realizer.
package editor.actions;

public class PointLabel extends Element {
    final Viewport port;
    final String text;

    public PointLabel(Viewport port, String text) {
        this.port = port;
        this.text = text;
    }
}
