// Stand-in for the editor library's view framework: hit tests against a realizer's box.
package app.graph.treemodel;

import editor.actions.Viewport;

class HitTestSupport {
    boolean hitTest(Viewport v, double x, double y) {
        return v.contains(x, y);
    }
}
