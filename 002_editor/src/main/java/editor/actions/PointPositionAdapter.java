/*
 * Lets a coordinate setter move the owner's view point one axis at a time while keeping the other
 * axis at its current value.
 */
package editor.actions;

import u.coords.CoordinateSetter;

final class PointPositionAdapter implements CoordinateSetter {
	private final ViewContainer owner;

	PointPositionAdapter( final ViewContainer owner) {
		this.owner = owner;
	}

	public void setY( final double y) {
		owner.setViewPoint( owner.getViewPoint().getX(), y);
	}

	public void setX( final double x) {
		owner.setViewPoint( x, owner.getViewPoint().getY());
	}
}
