/*
 * Declares one callback that draws into a graphics context using a render context.
 */
package editor.actions;

import java.awt.Graphics2D;

/**
 * Painter interface.
 */
public interface Painter {

    public void drawInto(RenderContext c, Graphics2D g);

}
