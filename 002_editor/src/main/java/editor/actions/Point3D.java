/*
 * Holds three mutable double coordinates; outside the class it can be built only through the
 * constructor that takes an access object.
 */
package editor.actions;

final class Point3D {
	double xCoord;
	double yCoord;
	double zCoord;

	private Point3D() {
	}

	Point3D( final Point3DAccess access) {
		this();
	}
}
