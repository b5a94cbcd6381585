// Stand-in for the editor library's graph framework: the realizer of a node that holds a nested graph.
package app.graph;

import editor.actions.Viewport;

public class NestedViewport extends Viewport {
    public NestedViewport(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
