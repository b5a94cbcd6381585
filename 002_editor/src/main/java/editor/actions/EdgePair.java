/*
 * Holds two endpoints as one axis-aligned edge and tests it against guide lines. The constructor
 * classifies the pair as vertical or horizontal once. collide then matches only lines of the same
 * orientation that lie within a threshold of the edge and overlap its span. On a match it returns
 * a collision placed at the snapped coordinate.
 */
package editor.actions;

import editor.geom.Point2;

/**
 * Endpoints.
 */
public final class EdgePair
{
    final boolean vertical;
    private final Endpoint first, second;
    private final boolean valid;

    public Endpoint getSecond()
    {
        return second;
    }

    public Endpoint getFirst()
    {
        return first;
    }

    /**
     * Both endpoints get the same dx and dy, and each endpoint's own setPosition decides how they
     * are applied.
     */
    void moveEndpoints(double dx, double dy) {
        first.setPosition(dx, dy);
        second.setPosition(dx, dy);
    }

    public EdgePair(Endpoint f, Endpoint s)
    {
        double dx = f.getPoint().x - s.getPoint().x;
        double dy = f.getPoint().y - s.getPoint().y;
        // Equal x with differing y, or with differing y anchors, makes a vertical edge; for
        // example (3,0) and (3,5) give dx 0 and dy -5.
        if (dx == 0 && (dy != 0 || f.getYAnchor() != s.getYAnchor()))
        {
            vertical = true;
            valid = true;
        }
        else if (dy == 0 && (dx != 0 || f.getXAnchor() != s.getXAnchor()))
        {
            vertical = false;
            valid = true;
        }
        else
        {
            // Coincident points with equal anchors have no axis, and valid false makes collide
            // always return NONE.
            vertical = true;
            valid = false;
        }
        first = f;
        second = s;
    }

    /**
     * Compare this edge with a line.  Return a Collision object if they meet,
     * else Collision.NONE.
     */
    Collision collide(BaseLine l, Point2 offset, double tx, double ty, double threshold)
    {
        if (!valid)
            return Collision.NONE;
        // Orientation 1 counts as vertical, and a line of the other orientation cannot collide.
        final boolean sameType = vertical == (l.getOrientation() == 1);
        if (sameType)
        {
            final Point2 p = l.getPosition();
            if (vertical)
            {
                // Distance of the line from the edge, measured from the first endpoint after
                // translating by tx.
                final double pos = p.x - first.toX(tx);
                if (Math.abs(pos) < threshold)
                {
                    final double miny = Math.min(first.toY(ty), second.toY(ty));
                    final double maxy = Math.max(first.toY(ty), second.toY(ty));
                    // Open-interval overlap, so spans that only touch at an end do not collide.
                    if (miny < l.getMax() && maxy > l.getMin())
                    {
                        return l instanceof CurveHandle ? new CurveCollision(
                                this, 0.5 * l.getThickness(), null, true,
                                offset.x + tx + pos, l.getTarget(), l) :
                Collision.create(0.5 * l.getThickness(), l, true, offset.x
                        + tx + pos, l.getTarget());
                    }
                }
            }
            else
            {
                final double pos = p.y - first.toY(ty);
                if (Math.abs(pos) < threshold)
                {
                    final double minx = Math.min(first.toX(tx), second.toX(tx));
                    final double maxx = Math.max(first.toX(tx), second.toX(tx));
                    if (minx < l.getMax() && maxx > l.getMin())
                    {
                        return l instanceof CurveHandle ? new CurveCollision(
                                this, 0.5 * l.getThickness(), null, false,
                                offset.y + ty + pos, l.getTarget(), l) :
                Collision.create(0.5 * l.getThickness(), l, false, offset.y
                        + ty + pos, l.getTarget());
                    }
                }
            }
        }
        return Collision.NONE;
    }

    static Endpoint firstOf(EdgePair e)
    {
        return e.first;
    }

    static Endpoint secondOf(EdgePair e)
    {
        return e.second;
    }

}
