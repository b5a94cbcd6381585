// Stand-in for the editor library's view modes: the magnifier mode of a view.
package editor.actions;

public class MagnifierViewMode {
    final ViewContainer view;
    private Paintable magnifier;

    public MagnifierViewMode(ViewContainer view) {
        this.view = view;
    }

    public GraphModel getModel() {
        return view.getModel();
    }

    public void setMagnifier(Paintable magnifier) {
        this.magnifier = magnifier;
    }

    static Paintable getMagnifier(MagnifierViewMode mode) {
        return mode.magnifier;
    }
}
