/*
 * Declares a callback that draws a node's path onto a graphics context.
 */
package editor.actions;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public interface ShapeRenderer
{
  public void render(Node arc, ViewFrame vport, GeneralPath path, Graphics2D g);
}
