/*
 * Draws a guide as one straight segment through the stored position, vertical when the orientation
 * is 1 and horizontal otherwise, then paints a marker at that position.
 */
package editor.actions;

import u.geom.Position;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

class GuideLine extends BaseLine {
	/**
	 * Each end of the segment reaches this far past start and end, so a span from 20 to 80 is
	 * drawn from 10 to 90.
	 */
	private static final double TICK_OFFSET = 10.0;

	GuideLine( final byte orientation, final Position range, final double rest, final double target) {
		super( orientation, (byte) 16, range, rest, target, null, 0.5);
	}

	public void paint( final Graphics2D g) {
		final Position range = getPosition();
		final double xPos = range.x;
		final double yPos = range.y;
		final double bounds = getStart();
		final double target = getEnd();
		final Line2D line;
		if ( getOrientation() == 1) {
			line = new Line2D.Double( xPos, bounds - TICK_OFFSET, xPos, target + TICK_OFFSET);
			g.draw( line);
			paintMarker( g, xPos, yPos);
		} else {
			line = new Line2D.Double( bounds - TICK_OFFSET, yPos, target + TICK_OFFSET, yPos);
			g.draw( line);
			paintMarker( g, xPos, yPos);
		}
	}
}
