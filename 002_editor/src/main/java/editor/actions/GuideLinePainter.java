/*
 * Draws a vertical guide line at the anchor's x, running from 60 above the lower of the anchor and
 * mouse y values to 60 below the higher one, and marks the anchor.
 */
package editor.actions;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

class GuideLinePainter implements Paintable
{
  private final GuideLineMode modeView;
  private final editor.geom.Point2 newMouseCoordinates;

  GuideLinePainter(GuideLineMode modeView, editor.geom.Point2 newMouseCoordinates)
  {
    this.modeView = modeView;
    this.newMouseCoordinates = newMouseCoordinates;
  }

  public void paint(Graphics2D g)
  {
    double lowY = Math.min(modeView.getAnchorPoint().y, newMouseCoordinates.y);
    double highY = Math.max(modeView.getAnchorPoint().y, newMouseCoordinates.y);
    Line2D.Double lowLine = new Line2D.Double(modeView.getAnchorPoint().x, lowY - 60,
            modeView.getAnchorPoint().x, highY + 60);
    g.draw(lowLine);
    BaseLine.paintMarker(g, modeView.getAnchorPoint().x, modeView.getAnchorPoint().y);
  }

  public java.awt.Rectangle getBounds()
  {
    double lowY = Math.min(modeView.getAnchorPoint().y, newMouseCoordinates.y);
    double highY = Math.max(modeView.getAnchorPoint().y, newMouseCoordinates.y);
    // Adds a 10-unit margin around the line. With y values 100 and 150, the top is 100 - 70 = 30
    // and the height is 50 + 140 = 190, so the box reaches 220.
    return new java.awt.Rectangle((int) (modeView.getAnchorPoint().x - 10), (int) (lowY - 60 - 10),
            20, (int) (highY - lowY + 140));
  }
}
