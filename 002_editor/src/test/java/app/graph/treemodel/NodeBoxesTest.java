package app.graph.treemodel;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.chain.LinkedChain;
import app.geom.Margins;
import app.geom.Point;
import app.graph.GraphProperties;
import editor.actions.GraphModel;
import editor.actions.ViewContainer;
import editor.actions.Viewport;

class NodeBoxesTest {
    private final GraphModel graph = new GraphModel();

    @Test
    void revealedGroupBoxIsShiftedBackInsideTheHint() {
        new GraphTreeModel(graph);
        LinkedChain group = graph.createNode(50, 50, 70, 30);
        graph.getHierarchy().setParent(graph.createNode(60, 60, 5, 5), group);
        Rectangle2D box = new Rectangle2D.Double(50, 50, 70, 30);
        BoxLayouter layouter = new BoxLayouter(new Rectangle2D.Double(10, 10, 90, 90), new Margins(1, 2, 3, 4));
        NodeBox owner = new NodeBox(group, box, box, layouter);
        BoundsAdjuster state = new BoundsAdjuster(owner);

        assertEquals(new Margins(1, 2, 3, 4), state.getInsets());
        assertEquals(new Rectangle2D.Double(10, 10, 90, 90), state.getBoundingBox());
        owner.setExpandable(true);
        assertTrue(state.isCollapsed());
        state.setVisible(true);
        assertTrue(owner.isVisible());
        assertEquals(20.0, owner.rightShift);
        assertEquals(new Rectangle2D.Double(30, 50, 70, 30), owner.getBoundsRect());

        // A box whose node is no group, and a locked box, only change visibility.
        NodeBox single = new NodeBox(graph.createNode(0, 0, 1, 1), box, box, layouter);
        new BoundsAdjuster(single).setVisible(true);
        NodeBox locked = new NodeBox(group, box, box, layouter);
        locked.setLocked(true);
        new BoundsAdjuster(locked).setVisible(true);
        assertEquals(box, single.getBoundsRect());
        assertEquals(box, locked.getBoundsRect());
        assertTrue(single.isVisible() && locked.isVisible());
    }

    @Test
    void valueProvidersGiveEachNodeItsValue() {
        LinkedChain a = graph.createNode(0, 0, 10, 10);
        LinkedChain b = graph.createNode(0, 0, 10, 10);
        graph.nodeRealizer(b).setLocation(7, 8);
        Margins wide = new Margins(1, 1, 1, 1);
        NodeInsetsMap insets = new NodeInsetsMap(graph) {
            Margins insetsFor(GraphModel g, LinkedChain node) { return node == b ? wide : null; }
        };
        assertSame(a, new IdentityMap().get(a));
        assertEquals(new Margins(15, 15, 15, 15), insets.get(a));
        assertSame(wide, insets.get(b));
        NodeLocationMap locations = new NodeLocationMap(graph);
        assertEquals(new Point(0, 0), locations.get(a));
        assertEquals(new Point(7, 8), locations.get(b));

        List<LinkedChain> order = new ArrayList<>(List.of(b, a));
        order.sort(new NodeOrderComparator());
        assertEquals(List.of(a, b), order);

        GraphProperties properties = new GraphProperties();
        new PropertyApplier(new PropertyDefaults(properties)).apply(graph);
        assertSame(properties, graph.getProperties());
        assertSame(properties, graph.getGraphProperties());
    }

    @Test
    void plusIconAndDelegatedHitTest() {
        PlusIcon icon = new PlusIcon();
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.red);
        icon.paintIcon(null, g, 0, 0);
        assertEquals(Color.red, g.getColor());
        g.dispose();
        assertEquals(16, icon.getIconWidth());
        assertEquals(16, icon.getIconHeight());
        assertEquals(Color.black.getRGB(), image.getRGB(8, 6));
        assertEquals(Color.white.getRGB(), image.getRGB(3, 3));
        assertEquals(Color.black.getRGB(), image.getRGB(1, 10));

        // The tester leaves the answer to its owner, whatever the box.
        Viewport v = new Viewport(0, 0, 10, 10);
        NodeHitTester tester = new NodeHitTester(new HitTestSupport() {
            boolean hitTest(Viewport box, double x, double y) { return box == v && x > 100; }
        }, v, new ViewContainer());
        assertTrue(tester.isHit(v, 150, 5));
        assertFalse(tester.isHit(v, 5, 5));
    }
}
