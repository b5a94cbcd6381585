// Stand-in for the editor library's view framework: the hit test of one realizer in a view.
package app.graph.treemodel;

import editor.actions.ViewContainer;
import editor.actions.Viewport;

abstract class ViewHitTester {
    final Viewport viewport;
    final ViewContainer container;

    ViewHitTester(Viewport viewport, ViewContainer container) {
        this.viewport = viewport;
        this.container = container;
    }

    protected abstract boolean isHit(Viewport v, double x, double y);
}
