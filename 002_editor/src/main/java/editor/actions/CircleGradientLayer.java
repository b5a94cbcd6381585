package editor.actions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;
import app.chain.LinkedChain;

/**
 * Layer that draws concentric circles around the viewport of a target chain.
 */
public class CircleGradientLayer extends Layer {
	/**
	 * Data available to our methods
	 */
	LinkedChain target;

	Vector values;

	Color startColor, endColor, borderColor;

	public CircleGradientLayer(ViewContainer container) {
		this(container, Color.white);
	}

	public CircleGradientLayer(ViewContainer container, Color borderColor) {
		super(container);
		this.setColor(borderColor);
		values = new Vector(10);
	}

	/**
	 * Adds another radius to the list of circles.
	 */
	public void addValue(double value) {
		values.add(new Double(value));
	}

	public void setValues(Vector values) {
		this.values = values;
	}

	/**
	 * Adds value + 1 radii at multiples of increment. For example, value 2 and increment 10 give
	 * 10, 20, 30.
	 */
	public void addValues(int value, int increment) {
		for (int i = 0; i <= value; i++)
			addValue((i + 1) * increment);
	}

	/**
	 * Sets the colors for interpolation from the start to the end of the draw
	 * list
	 */
	public void setColors(Color startColor, Color endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}

	/**
	 * Sets the chain whose viewport centers the circles.
	 */
	public void setTarget(LinkedChain target) {
		this.target = target;
	}

	public void paint(Graphics2D g, final int left, final int top,
			final int width, final int height) {
		super.paint(g, left, top, width, height);
		// Only the base layer is painted when there is no target or its chain is empty.
		if (target == null)
			return;
		if (target.getHead() == null)
			return;
		g.setColor(Color.black);
		Viewport a = container.getViewer().getViewport(target);

		int centerX, centerY;

		centerX = (int) a.getCenterX();
		centerY = (int) a.getCenterY();

		int r;
		// With no radii, nine black outlines are drawn at diameters 100 to 900.
		if (values.size() == 0) {
			for (int i = 100; i < 1000; i += 100)
				g.drawOval(centerX - i / 2, centerY - i / 2, i, i);
			return;
		}

		// Drawn from the last index down, so with ascending radii the smaller fills land on top of
		// the larger ones.
		for (int i = values.size() - 1; i >= 0; i--) {
			// Elements must be Double, also after setValues, or this cast throws. Radii are
			// truncated to whole pixels.
			r = (int) ((Double) values.get(i)).doubleValue();
			if (startColor != null && endColor != null) {
				double percent = 0;

				// Index 0 gets startColor and the last index gets endColor. With three radii,
				// index 1 gets the midpoint. A single radius uses startColor.
				if (values.size() != 1)
					percent = (double) i / (values.size() - 1.0);

				int r2 = (int) (endColor.getRed() * percent + startColor
						.getRed()
						* (1.0 - percent));
				int g2 = (int) (endColor.getGreen() * percent + startColor
						.getGreen()
						* (1.0 - percent));
				int b2 = (int) (endColor.getBlue() * percent + startColor
						.getBlue()
						* (1.0 - percent));

				g.setColor(new Color(r2, g2, b2));
				g.fillOval(centerX - r, centerY - r, 2 * r, 2 * r);
			} else {
				g.setColor(Color.black);
				g.drawOval(centerX - r, centerY - r, 2 * r, 2 * r);
			}
		}
	}
}
