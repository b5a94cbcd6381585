/*
 * Hit tester whose isHit answer comes entirely from the HitTestSupport given at construction; the
 * viewport and container go to the ViewHitTester superclass.
 */
package app.graph.treemodel;

import editor.actions.ViewContainer;
import editor.actions.Viewport;

/**
 * Hit tester that leaves the test to its owner.
 */
class NodeHitTester extends ViewHitTester {
    NodeHitTester(HitTestSupport owner, Viewport v, ViewContainer container) {
        super(v, container);
        support = owner;
    }
    
    protected boolean isHit(Viewport v, double x, double y) {
        return support.hitTest(v, x, y);
    }
    
    private final HitTestSupport support;
}
