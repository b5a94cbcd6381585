package editor.actions;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import app.chain.LinkedChain;
import editor.geom.Point2;
import u.M.grouping.BoundedGroup;
import u.M.grouping.Hierarchy;
import u.chain.TargetInfo;
import u.geom.Margins;
import u.geom.Position;

class EditorActionsTest {
    private final GraphModel graph = new GraphModel();

    @Test
    void shapeFactoriesMakeTheElementOfEachKind() {
        Node a = new Node("a");
        Node b = new Node("b");
        Viewport port = new Viewport(0, 0, 1, 1);
        port.setLabel("p");
        ShapeFactory plain = new DefaultShapeFactory();
        assertSame(a, ((NodeElement) plain.createForNode(a)).node);
        assertSame(b, ((EdgeElement) plain.createForNodes(a, b)).target);
        assertSame(port, ((PointElement) plain.createForPoint(port)).port);
        assertSame(plain.createDefault(), plain.createDefault());
        ShapeFactory labels = new AltShapeFactory();
        assertEquals("a", ((NodeLabel) labels.createForNode(a)).text);
        assertEquals("p", ((PointLabel) labels.createForPoint(port)).text);
        assertNull(labels.createForNodes(a, b));
        assertNull(labels.createDefault());
    }

    @Test
    void edgeSegmentsSnapToParallelGuideLinesWithinThreshold() {
        EdgePair vertical = new EdgePair(new Endpoint(new Point2(3, 1), (byte) 0), new Endpoint(new Point2(3, 5), (byte) 0));
        BaseLine line = new BaseLine((byte) 1, (byte) 0, new Position(4, 0), 0, 10, "target", 2);
        Collision hit = vertical.collide(line, new Point2(100, 0), 0, 0, 2);
        assertTrue(hit.isVertical());
        assertEquals(101.0, hit.getPosition());
        assertEquals(1.0, hit.getHalfThickness());
        assertEquals("target", hit.getTarget());
        assertSame(Collision.NONE, vertical.collide(line, Point2.ORIGIN, 0, 0, 1));
        assertSame(Collision.NONE, vertical.collide(new BaseLine((byte) 0, (byte) 0, new Position(0, 3), 0, 10, null, 1), Point2.ORIGIN, 0, 0, 5));
        assertSame(Collision.NONE, vertical.collide(new BaseLine((byte) 1, (byte) 0, new Position(4, 0), 5, 10, null, 1), Point2.ORIGIN, 0, 0, 5));
        EdgePair diagonal = new EdgePair(new Endpoint(new Point2(0, 0), (byte) 0), new Endpoint(new Point2(1, 1), (byte) 0));
        assertSame(Collision.NONE, diagonal.collide(line, Point2.ORIGIN, 0, 0, 100));
        EdgePair horizontal = new EdgePair(new Endpoint(new Point2(0, 2), (byte) 0), new Endpoint(new Point2(6, 2), (byte) 0));
        assertTrue(horizontal.collide(new CurveHandle((byte) 0, new Position(0, 3), 0, 10, null, 1), Point2.ORIGIN, 0, 0, 5) instanceof CurveCollision);

        Handle handle = new Handle();
        new EndpointHandle(handle, new Point2(3, 1), (byte) 0).setPosition(2, 2);
        assertEquals(5.0, handle.getX());
        assertEquals(3.0, handle.getY());

        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        new GuideLine((byte) 1, new Position(30, 30), 20, 40).paint(g);
        assertEquals(0xFFFFFF, image.getRGB(30, 15) & 0xFFFFFF);
        assertEquals(0, image.getRGB(30, 55) & 0xFFFFFF);
        GuideLinePainter painter = new GuideLinePainter(new GuideLineMode(new Point2(10, 100)), new Point2(50, 80));
        assertEquals(new java.awt.Rectangle(0, 10, 20, 160), painter.getBounds());
        g.dispose();
    }

    @Test
    void gaussianKernelsAreNormalisedAndBlurADot() {
        assertEquals(10, GaussianKernels.kernelPairs.length);
        assertEquals(5, GaussianKernels.kernelPairs[0][0].getKernel().getWidth());
        assertEquals(15, GaussianKernels.squareKernels[9].getKernel().getHeight());
        float sum = 0;
        for (float w : GaussianKernels.gaussianKernel2D(2.0, 9)) {
            sum += w;
        }
        assertEquals(1.0f, sum, 1e-4f);
        BufferedImage dot = new BufferedImage(21, 21, BufferedImage.TYPE_INT_RGB);
        dot.setRGB(10, 10, 0xFFFFFF);
        BufferedImage blurred = GaussianKernels.kernelPairs[1][1].filter(GaussianKernels.kernelPairs[1][0].filter(dot, null), null);
        int centre = blurred.getRGB(10, 10) & 0xFF;
        assertTrue(centre > 0 && centre < 255);
        assertTrue((blurred.getRGB(11, 11) & 0xFF) > 0);
        // the kernels are centred, so the blur spreads alike to both sides
        assertEquals(blurred.getRGB(9, 10), blurred.getRGB(11, 10));
        BufferedImage square = GaussianKernels.squareKernels[1].filter(dot, null);
        assertEquals(square.getRGB(9, 9), square.getRGB(11, 11));
        assertEquals(0, blurred.getRGB(0, 0) & 0xFF);
    }

    @Test
    void groupBoundsSnapshotAndSelection() {
        Hierarchy hierarchy = new Hierarchy();
        graph.setHierarchy(hierarchy);
        LinkedChain group = graph.createNode(0, 0, 100, 100);
        LinkedChain a = graph.createNode(10, 10, 10, 10);
        LinkedChain other = graph.createNode(200, 0, 10, 10);
        hierarchy.setParent(a, group);
        NodeBoundsSnapshot snapshot = new NodeBoundsSnapshot();
        snapshot.capture(graph, a);
        BoundedGroup box = new BoundedGroup(new Rectangle2D.Double(20, 10, 70, 100));
        graph.getChainView(group).setGroup(box);
        snapshot.restoreBounds(graph);
        assertEquals(new Margins(10, 20, 0, 10), box.getMargins());

        snapshot.collectPath(graph, a);
        assertEquals(List.of(a, group), new ArrayList<>(graph.getSelection()));

        ViewContainer view = new ViewContainer();
        view.setModel(graph);
        snapshot.applyTo(view, new LinkedChainEvent(a));
        assertEquals(0, graph.getChainView(a).getState());
        assertEquals(0, graph.getChainView(group).getState());
        assertEquals(1, graph.getChainView(other).getState());
        assertEquals(1, view.getRefreshCount());

        // A property edit selects the node and sets the value inside an update bracket.
        LinkedChainEvent edit = new LinkedChainEvent(other);
        List<Integer> depths = new ArrayList<>();
        EventValueHandler handler = (event, value) -> { depths.add(graph.getUpdateDepth()); event.setValue(value.toUpperCase()); };
        new WeakPropertyListener(handler, graph, edit).propertyChange(new PropertyChangeEvent(this, "text", null, "v"));
        assertEquals("V", edit.getValue());
        assertEquals(List.of(1), depths);
        assertEquals(0, graph.getUpdateDepth());
        assertTrue(graph.getSelection().contains(other));
    }

    private static List<Integer> segmentTypes(PathIterator i) {
        List<Integer> types = new ArrayList<>();
        for (double[] c = new double[6]; !i.isDone(); i.next()) {
            types.add(i.currentSegment(c));
        }
        return types;
    }

    @Test
    void segmentPathKeepsItsListAndCountsInStep() {
        SegmentPath path = new SegmentPath();
        path.moveTo(0, 0);
        PathElement second = path.lineTo(10, 0);
        path.lineTo(10, 10);
        PathElement last = path.lineTo(0, 10);
        path.removeSegment(second);
        assertEquals(3, path.getSegmentCount());
        assertEquals(List.of(0, 1, 1), segmentTypes(path.getPathIterator(null)));
        assertSame(last, path.getLastSegment());

        path.insertQuadTo(path.getFirstSegment(), 5, -5, 10, 0);
        path.addCubicBefore(0, 0, 0, 0, 10, 10, last);
        assertFalse(path.hasNoCurves());
        assertFalse(segmentTypes(path.getPathIterator(null, 0.1)).contains(PathIterator.SEG_QUADTO));
        path.closePath();
        assertTrue(path.endsWithClose());
        assertTrue(path.contains(5, 5));
        assertFalse(path.contains(50, 5));
        assertEquals(10.0, path.getBounds2D().getMaxX(), 1e-9);
        path.setWindingRule(PathIterator.WIND_NON_ZERO);
        assertEquals(PathIterator.WIND_NON_ZERO, path.copyToGeneralPath().getWindingRule());

        SegmentPath tail = new SegmentPath();
        tail.moveTo(20, 20);
        path.append(tail);
        assertEquals(0, tail.getSegmentCount());
        assertEquals(20.0, path.getLastX());
        path.clear();
        assertTrue(path.hasNoCurves());
        assertEquals(0, path.getSegmentCount());
    }

    @Test
    void sessionRegistryBindsAndLooksUpNamedContexts() {
        SessionRegistry registry = new SessionRegistry(new SessionRegistryAccess());
        Map instances = registry.createDefaultInstances();
        List<ClassLookup> attached = new ArrayList<>();
        instances.put(ClassLookup.forName("u.M.uT"), (uT) attached::add);
        registry.register("s", instances);
        assertEquals(java.util.Set.of("s"), registry.getContextNames());
        ClassLookup owner = new ClassLookup();
        registry.bind(owner, "s");
        registry.bind(owner, "s");
        assertEquals(1, owner.getContextChanges());
        assertEquals(List.of(owner), attached);
        assertTrue(registry.lookup("s", ClassLookup.forName("u.M.ud")) instanceof DefaultBendHandler);
        assertNull(registry.lookup("s", ClassLookup.forName("u.M.w")));
        assertNull(registry.lookup("t", ClassLookup.forName("u.M.ud")));

        instances.remove(ClassLookup.forName("u.M.kn"));
        assertThrows(IllegalArgumentException.class, () -> registry.register("u", instances));
        assertThrows(IllegalArgumentException.class, () -> registry.bind(owner, "u"));
        registry.remove("s");
        assertTrue(registry.getContextNames().isEmpty());
    }

    @Test
    void smallAdapters() {
        ChainRunner runner = new ChainRunner();
        LinkedChain a = graph.createNode(0, 0, 1, 1);
        LinkedChain b = graph.createNode(0, 0, 1, 1);
        BatchProcessor batch = new BatchProcessor(runner, new ArrayList<>(List.of(a, b)));
        runner.queue.add("waiting");
        assertFalse(batch.isReady());
        runner.queue.clear();
        assertTrue(batch.isReady());
        assertEquals(List.of(a, b), runner.getProcessed());
        assertTrue(new BatchProcessor(runner, new ArrayList<>()).isReady());

        ViewContainer view = new ViewContainer();
        view.setViewPoint(1, 2);
        PointPositionAdapter adapter = new PointPositionAdapter(view);
        adapter.setX(5);
        adapter.setY(7);
        assertEquals(new java.awt.geom.Point2D.Double(5, 7), view.getViewPoint());

        PendingUpdate update = new PendingUpdate();
        new DeferredRunnable(update).run();
        assertEquals(1, update.getPerformed());

        QueryHandlerOwner owner = new QueryHandlerOwner("state");
        owner.putAnswer(a, "size", 42);
        assertEquals(42, new ModelQueryHandler(owner, a).queryModel(new TargetInfo("size")));
        assertTrue(new OverlayPanel(new ViewerFrame()).isValidateRoot());
    }
}
