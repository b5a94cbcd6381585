package editor.actions;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import app.chain.ChainNode;
import app.chain.LinkedChain;
import editor.geom.Point2;

class PaintingTest {
    private final GraphModel graph = new GraphModel();
    private final ViewContainer view = new ViewContainer();
    private final BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);

    PaintingTest() {
        view.setModel(graph);
        view.setSize(200, 200);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 200);
        g.dispose();
    }

    private int rgb(int x, int y) {
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    void concentricCirclesAreFilledWithInterpolatedColours() {
        LinkedChain target = graph.createNode(90, 90, 20, 20);
        target.add(new ChainNode());
        CircleGradientLayer layer = new CircleGradientLayer(view, Color.green);
        layer.addValues(2, 10);
        layer.setColors(Color.red, Color.blue);
        layer.setTarget(target);
        Graphics2D g = image.createGraphics();
        layer.paint(g, 0, 0, 200, 200);
        g.dispose();
        assertEquals(0xFF0000, rgb(100, 100));
        assertEquals(0x7F007F, rgb(115, 100));
        assertEquals(0x0000FF, rgb(125, 100));
        assertEquals(0xFFFFFF, rgb(100, 140));
        assertEquals(0x00FF00, rgb(0, 0));
    }

    @Test
    void magnifierPaintsAnEnlargedLensEverySecondCall() {
        LinkedChain node = graph.createNode(90, 90, 20, 20);
        graph.nodeRealizer(node).setColor(Color.red);
        MagnifierViewMode mode = new MagnifierViewMode(view);
        ViewContainer mini = new ViewContainer();
        MagnifierOverlay lens = new MagnifierOverlay(mode, mini);
        mode.setMagnifier(lens);
        view.addPaintable(lens);
        lens.setCenter(new Point2(100, 100));
        lens.setRadius(50);
        assertEquals(new java.awt.Rectangle(50, 50, 100, 100), lens.getBounds());

        Graphics2D g = image.createGraphics();
        lens.paint(g);
        assertEquals(0xFFFFFF, rgb(85, 100));
        lens.paint(g);
        assertEquals(0xFF0000, rgb(85, 100));
        assertEquals(0xFFFFFF, rgb(75, 100));
        assertEquals(0x000000, rgb(100, 50));

        // Without double buffering the lens is painted directly, clipped to the circle.
        view.putClientProperty("MagnifierViewMode.noDoubleBuffering", Boolean.TRUE);
        BufferedImage direct = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D d = direct.createGraphics();
        lens.paint(d);
        lens.paint(d);
        d.dispose();
        assertEquals(0xFF0000, direct.getRGB(85, 100) & 0xFFFFFF);
        assertEquals(0, direct.getRGB(30, 100) & 0xFFFFFF);
    }
}
