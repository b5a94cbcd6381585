/*
 * Draws a circular magnifying lens over the view. A second view container, mini, paints the same
 * model at a higher zoom, centred on the lens point, and the result is outlined in black. By
 * default mini paints into a reusable translucent buffer whose pixels outside the circle are
 * cleared. When the view has a no-double-buffering client property, mini paints straight through
 * an elliptical clip instead. Around each mini paint, the view's other painters are pushed onto
 * pending and removed from mini, then restored afterwards.
 */
package editor.actions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;

class MagnifierOverlay implements Paintable
{
  private editor.geom.Point2 center;
  private int        radius;
  private double     zoom;
  private ViewContainer    mini;
  private BufferedImage buffer;
  private final MagnifierViewMode modeView;
  private boolean         toggle;
  /**
   * Holds painters that are taken out of mini while it paints the lens.
   */
  app.chain.ListHolder   pending;

  private static final int WHITE_RGB = 0xFFFFFF;

  MagnifierOverlay(MagnifierViewMode modeView, ViewContainer overlayPainter)
  {
    this.modeView = modeView;
    this.toggle = true;
    this.pending = new app.chain.ListHolder();

    this.zoom = 2;
    this.radius = 100;
    this.center = editor.geom.Point2.ORIGIN;
    this.mini = overlayPainter;
  }

  public void paint(Graphics2D g)
  {
    // The flag is read once here; once it is set, the pixel loop below stops early.
    boolean exitFlag = Viewport.exitFlag;
    if (toggle)
    { // every other call only re-registers this painter and draws nothing
      modeView.view.removePaintable(this);
      modeView.view.addPaintable(this);
      toggle = false;
    } else
    { toggle = true;
      Graphics2D copy = (Graphics2D) g.create();
      Rectangle2D sourceRect = getSourceRect();

      // circular lens shape
      Ellipse2D.Double vClip = new Ellipse2D.Double();
      vClip.setFrame(sourceRect);

      double scale = modeView.view.getScale();
      double invScale = 1 / scale;

      // At zoom 1 no magnified content is drawn, only the lens outline.
      if (zoom != 1)
      { Shape clip = copy.getClip();
        AffineTransform oldTransform = copy.getTransform();

        if (modeView.view.getClientProperty("MagnifierViewMode.noDoubleBuffering") == null)
        { copy.translate(sourceRect.getX(), sourceRect.getY());
          int radius2 = 2 * radius;
          // The buffer is reused across paints and replaced only when it is smaller than the lens,
          // so it may be larger than radius2.
          if (buffer == null || buffer.getWidth() < radius2 || buffer.getHeight() < radius2)
            buffer = createBuffer(copy, radius2, radius2);
          Graphics2D bufG = buffer.createGraphics();
          bufG.addRenderingHints(copy.getRenderingHints());
          bufG.setClip(0, 0, radius2, radius2);
          // Other painters are pulled off mini before it paints and put back by drainPending
          // afterwards, so the lens shows only the model.
          queueOthers();
          GraphModel m = modeView.getModel();
          mini.setModel(m);
          mini.setSize(radius2, radius2);
          mini.setZoom(zoom * scale);
          mini.setCenter(center.x, center.y);
          mini.paintTo(bufG);
          m.removeView(mini);

          drainPending();
          bufG.dispose();
          // make every pixel outside the circle transparent, skipping over the inside
outer:
          for (int i = 0, radius2Squared = radius * radius; i < radius2; i++)
          { if (exitFlag) break outer;
            for (int jj = 0; jj < radius2; jj++)
            { int xx = i - radius, yy = jj - radius;
              if (xx * xx + yy * yy > radius2Squared)
                buffer.setRGB(i, jj, WHITE_RGB);
              else
                jj = Math.max(jj, radius2 - jj);
            }
          }
          // Scaling by 1/scale makes the 2*radius-pixel buffer span 2*radius/scale view units,
          // which is the width of the source rect.
          copy.scale(invScale, invScale);
          copy.drawImage(buffer, 0, 0, radius2, radius2, 0, 0, radius2, radius2, null);
        } else
        { copy.clip(vClip);
          copy.translate(sourceRect.getX(), sourceRect.getY());
          drawLoupe(copy);
        }
        copy.setTransform(oldTransform);
        copy.setClip(clip);
      }

      // draw
      copy.setColor(Color.BLACK);
      // The stroke width is divided by the view scale, so the outline's width does not grow with
      // the scale.
      BasicStroke stroke = new BasicStroke((float) (1.5 * invScale));
      copy.setStroke(stroke);
      copy.draw(vClip);
      copy.dispose();
    }
  }

  private void drawLoupe(Graphics2D g)
  {
    queueOthers();
    GraphModel m = modeView.getModel();
    mini.setModel(m);
    double extra = 20 / modeView.view.getScale();
    mini.setSize((int) (2 * radius / modeView.view.getScale()), (int) (2 * radius / modeView.view.getScale()));
    mini.setZoom(zoom);
    mini.setCenter(center.x, center.y);
    // The final size is 2*radius/scale wide and extra taller; radius 100 at scale 2 gives 100 by
    // 110.
    mini.setSize((int) (2 * radius / modeView.view.getScale()),
            (int) ((2 * radius / modeView.view.getScale()) + extra));
    mini.paintTo(g);
    m.removeView(mini);

    drainPending();
  }

  public Rectangle2D getSourceRect()
  {
    Rectangle2D.Double sourceRect = new Rectangle2D.Double();
    // Converts the pixel radius into view units: radius 100 at scale 2 gives a 100-by-100 frame
    // from center - 50.
    double radiusOnView = radius / modeView.view.getScale();
    sourceRect.setFrame(center.x - radiusOnView, center.y - radiusOnView,
            radiusOnView * 2, radiusOnView * 2);
    return sourceRect;
  }

  public void queueOthers()
  {
    boolean exitFlag = Viewport.exitFlag;
    for (Paintable am : (Collection<Paintable>) modeView.view.getPainters())
    { if (am == MagnifierViewMode.getMagnifier(modeView)) continue;
      pending.push(am);           // disable & queue
      mini.removePaintable(am);
      if (exitFlag) break;
    }
  }

  public void drainPending()
  { boolean exitFlag = Viewport.exitFlag;
    while (!pending.isEmpty())
    { Paintable am = (Paintable) pending.pop();
      mini.addPaintable(am);
      if (exitFlag) break;
    }
  }

  public java.awt.Rectangle getBounds()
  {
    java.awt.Rectangle rect = new java.awt.Rectangle();
    // setFrame rounds the double source rect into integer bounds.
    rect.setFrame(getSourceRect());
    return rect;
  }

  public void setCenter(editor.geom.Point2 center)
  {
    this.center = center;
  }

  public editor.geom.Point2 getCenter()
  {
    return center;
  }

  public int getRadius()
  {
    return radius;
  }

  public void setRadius(int radius)
  {
    this.radius = radius;
  }

  public double getZoom()
  {
    return zoom;
  }

  public void setZoom(double zoom)
  {
    this.zoom = zoom;
  }

  private BufferedImage createBuffer(Graphics2D g, int width, int height)
  {
    GraphicsConfiguration configuration = g.getDeviceConfiguration();
    // A device-compatible translucent image is used when a configuration exists; otherwise the
    // buffer is plain ARGB.
    if (configuration != null)
      return configuration.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    else
      return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
  }
}
