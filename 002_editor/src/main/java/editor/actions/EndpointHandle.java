/*
 * Endpoint whose setPosition moves its attached handle, converting the given x and y through the
 * inherited toX and toY.
 */
package editor.actions;

import editor.geom.Point2;

public final class EndpointHandle extends Endpoint
{
    private Handle handle;

    public EndpointHandle(final Handle h, final Point2 p, byte t)
    {
        super(p, t);
        handle = h;
    }

    public Handle getHandle()
    {
        return handle;
    }

    public void setPosition(double x, double y)
    {
        handle.setLocation(super.toX(x), super.toY(y));
    }
}
