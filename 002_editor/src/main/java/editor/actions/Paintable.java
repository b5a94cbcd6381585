package editor.actions;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something painted over a view, within its bounds.
 */
public interface Paintable {
    void paint(Graphics2D g);

    Rectangle getBounds();
}
