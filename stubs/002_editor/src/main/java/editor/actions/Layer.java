// Stand-in for the editor library's view framework: a layer painted into an area of a view, outlined in its
// colour.
package editor.actions;

import java.awt.Color;
import java.awt.Graphics2D;

public class Layer {
    protected final ViewContainer container;
    private Color color;

    public Layer(ViewContainer container) {
        this.container = container;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void paint(Graphics2D g, int left, int top, int width, int height) {
        if (color != null) {
            g.setColor(color);
            g.drawRect(left, top, width - 1, height - 1);
        }
    }
}
