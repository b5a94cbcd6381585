/*
 * Declares access to a viewport state and painting of layers and overlays.
 */
package editor.actions;

import java.awt.Graphics2D;

interface ViewRenderer
{
  public ViewState getViewport();

  public void paintLayer(Graphics2D g, Node layer);

  public void paintOverlay(Graphics2D g, Viewport viewport);
}
