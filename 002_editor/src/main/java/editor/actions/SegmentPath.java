package editor.actions;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Shape backed by a doubly linked list of segment nodes. The counters are kept in step with the
 * list. Removed nodes go to per-type spare lists and are reused.
 */
public class SegmentPath implements Shape
{
/**
 * Segment count.
 */
private int segmentCount;

/**
 * The first segment.
 */
private PathNode firstSegment;

/**
 * The last segment.
 */
private PathNode lastSegment;

/**
 * Curve count.
 */
private int curveCount;

/**
 * Count of moveto segments.
 */
private int lineCount;

/**
 * Close count.
 */
private int closeCount;

/**
 * Modification counter.
 */

private long modCount = Long.MIN_VALUE;

/**
 * Recycle bin for linear node objects.
 */
private PathNode spareLines;

/**
 * Recycle bin for quad curve node objects.
 */
private PathNode spareQuads;

/**
 * Recycle bin for cubic curve node objects.
 */
private PathNode spareCubics;

/**
 * Cloned at construction. It applies to every iterator. When a caller also passes a transform,
 * this one is applied first and the caller's second.
 */
private AffineTransform transform;

/**
 * Winding rule
 */
private int windingRule = PathIterator.WIND_EVEN_ODD;

static final boolean DEBUG = false;

/**
 * Create new SegmentPath.
 */
public SegmentPath()
{
    this((AffineTransform) null);
}

public PathElement getFirstSegment()
{
    return firstSegment;
}

public PathElement getLastSegment()
{
    return lastSegment;
}

/**
 * Create new SegmentPath, with optional transform.
 */
public SegmentPath(AffineTransform transform)
{
    // Cloned so later changes to the caller's transform do not move this path.
    if (transform != null)
    	this.transform = (AffineTransform) transform.clone();
}

/**
 * Create a new SegmentPath from a PathIterator.
 */
public SegmentPath(PathIterator p)
{
    this((AffineTransform) null);
    appendPath(p);
    // Resets the counter so a path built from an iterator starts at the same modCount as a fresh
    // empty one.
    modCount = Long.MIN_VALUE;
}

/**
 * Return x of the last end point.
 */
public double getLastX()
{
    // Walks back past nodes that have no end point, such as a trailing CloseNode, to the nearest
    // Line, Quad or Cubic node. Returns 0 when there is none.
    PathNode t = lastSegment;
    
    while (t != null)
    {
        if (t instanceof LineNode)
            return ((LineNode) t).x;
        if (t instanceof QuadNode)
            return ((QuadNode) t).endX;
        if (t instanceof CubicNode)
            return ((CubicNode) t).endX;
        t = t.prev;
    }
    return 0;
}

/**
 * Return y of the last end point.
 */
public double getLastY()
{
    // Same walk as getLastX, for y.
    PathNode t = lastSegment;
    
    while (t != null)
    {
        if (t instanceof LineNode)
            return ((LineNode) t).y;
        if (t instanceof QuadNode)
            return ((QuadNode) t).endY;
        if (t instanceof CubicNode)
            return ((CubicNode) t).endY;
        t = t.prev;
    }
    return 0;
}

/**
 * Append the specified PathIterator as new segments in this SegmentPath.
 */
public void appendPath(PathIterator i)
{
    // Six doubles is the most any PathIterator segment fills, which is a cubic.
    double[] coords = new double[6];

    while (!i.isDone())
    {
        // Segment types not listed here are skipped without error.
        switch (i.currentSegment(coords))
        {
        case PathIterator.SEG_MOVETO:
            moveTo(coords[0], coords[1]);
            break;
        case PathIterator.SEG_LINETO:
            lineTo(coords[0], coords[1]);
            break;
        case PathIterator.SEG_QUADTO:
            quadTo(coords[0], coords[1],
                   coords[2], coords[3]);
            break;
        case PathIterator.SEG_CUBICTO:
            cubicTo(coords[0], coords[1],
                    coords[2], coords[3],
                    coords[4], coords[5]);
            break;
        case PathIterator.SEG_CLOSE:
            closePath();
            break;
        }

        i.next();
    }
}

/**
 * Return the number of segments in this path.
 *
 * @return number of total segments
 */
public int getSegmentCount()
{
    return segmentCount;
}

/**
 * Return true if this path has no curve segments.
 */
public boolean hasNoCurves()
{
    return curveCount == 0;
}

/**
 * Return true if we end with a close segment.
 */
public boolean endsWithClose()
{
    return lastSegment instanceof CloseNode;
}

/**
 * Append the segment chain of the specified path to this chain.  The specified segment
 * chain is lost.  This operation is O(1).
 */
public void append(SegmentPath p)
{
    // An empty source returns early because p.firstSegment would be null below; modCount is not
    // bumped.
    if (p.segmentCount == 0) return;
    modCount++;

    if (lastSegment != null)
    {
        lastSegment.next = p.firstSegment;
    }
    else
        firstSegment = p.firstSegment;

    p.firstSegment.prev = lastSegment;
    lastSegment = p.lastSegment;
    // p is left empty but keeps its own spare lists; its former nodes now belong to this path.
    p.lastSegment = null;
    p.firstSegment = null;
    segmentCount += p.segmentCount;
    curveCount += p.curveCount;
    closeCount += p.closeCount;
    lineCount += p.lineCount;
    p.curveCount = 0;
    p.lineCount = 0;
    p.closeCount = 0;
    p.segmentCount = 0;
}

/**
 * Insert to existing Path after segment <i>e</i> a moveto, with coords <i>x</i> and <i>y</i>.
 * Return the newly created node.
 */
public PathElement insertMoveTo(PathElement e, double x, double y)
{
    // A null e inserts the moveto at the head of the list.
    PathNode t = (PathNode) e;
 
    // lineCount counts moveto segments only, so the lineto inserts below do not touch it.
    lineCount++;
    LineNode l = obtainLineNode();
    l.type = PathIterator.SEG_MOVETO;
    l.x = x;
    l.y = y;
    insertAfter(l, t);
    return l;
}

/**
 * Insert to existing Path after segment <i>e</i> a lineto, with coords <i>x</i> and <i>y</i>.
 * Return the newly created node.
 */
public PathElement insertLineTo(PathElement e, double x, double y)
{
    PathNode t = (PathNode) e;

    LineNode l = obtainLineNode();
    l.type = PathIterator.SEG_LINETO;
    l.x = x;
    l.y = y;
    insertAfter(l, t);
    return l;
}

public PathElement insertQuadTo(PathElement after, double ctrlX, double ctrlY, double endX, double endY)
{
    PathNode t = (PathNode) after;
    QuadNode q = obtainQuadNode();
    q.ctrlX = ctrlX;
    q.ctrlY = ctrlY;
    q.endX = endX;
    q.endY = endY;
    insertAfter(q, t);
    curveCount++;
    return q;
}

/**
 * Insert a Cubic to existing Path after segment <i>after</i>, with two control
 * handles and an end handle.
 * Return the newly created node.
 */
public PathElement insertCubicTo(PathElement after, double ctrlX1, double ctrlY1,
                                             double ctrlX, double ctrlY, double endX, double endY)
{
    PathNode t = (PathNode) after;
    CubicNode c = obtainCubicNode();
    c.ctrlX1 = ctrlX1;
    c.ctrlY1 = ctrlY1;
    c.ctrlX2 = ctrlX;
    c.ctrlY2 = ctrlY;
    c.endX = endX;
    c.endY = endY;
    insertAfter(c, t);
    curveCount++;
    return c;
}

/**
 * Insert a Quad into existing Path before segment <i>before</i>, with a control
 * handle and an end handle.
 * Return the newly created node.
 */
public PathElement addQuadBefore(double ctrlX, double ctrlY, double endX, double endY, PathElement before)
{
    // A null before appends the node at the end.
    PathNode t = (PathNode) before;
    QuadNode q = obtainQuadNode();
    q.ctrlX = ctrlX;
    q.ctrlY = ctrlY;
    q.endX = endX;
    q.endY = endY;
    insertBefore(q, t);
    curveCount++;
    return q;
}

/**
 * Insert a Cubic into existing Path before segment <i>before</i>, with two control
 * handles and an end handle.
 * Return the newly created node.
 */
public PathElement addCubicBefore(double ctrlX1, double ctrlY1, double ctrlX, double ctrlY, double endX, double endY, PathElement before)
{
    PathNode t = (PathNode) before;
    CubicNode c = obtainCubicNode();
    c.ctrlX1 = ctrlX1;
    c.ctrlY1 = ctrlY1;
    c.ctrlX2 = ctrlX;
    c.ctrlY2 = ctrlY;
    c.endX = endX;
    c.endY = endY;
    insertBefore(c, t);
    curveCount++;
    return c;
}

/**
 * Return newly created PathSegment
 */
public PathElement addMoveBefore(double x, double y, PathElement before)
{
    PathNode t = (PathNode) before;
    lineCount++;
    LineNode l = obtainLineNode();
    l.type = PathIterator.SEG_MOVETO;
    l.x = x;
    l.y = y;
    insertBefore(l, t);
    return l;
}

/**
 * Return newly created PathSegment
 */
public PathElement addLineBefore(double x, double y, PathElement before)
{
    PathNode t = (PathNode) before;
    LineNode l = obtainLineNode();
    l.type = PathIterator.SEG_LINETO;
    l.x = x;
    l.y = y;
    insertBefore(l, t);
    return l;
}

/**
 * Append a moveto, with coords <i>x</i> and <i>y</i>.
 */
public PathElement moveTo(double x, double y)
{
    lineCount++;
    LineNode l = obtainLineNode();
    l.type = PathIterator.SEG_MOVETO;
    l.x = x;
    l.y = y;
    appendNode(l);
    return l;
}

public PathElement lineTo(double x, double y)
{
    LineNode l = obtainLineNode();
    l.type = PathIterator.SEG_LINETO;
    l.x = x;
    l.y = y;
    appendNode(l);
    return l;
}

public PathElement closePath()
{
    closeCount++;
    CloseNode l = new CloseNode();
    appendNode(l);
    return l;
}

/**
 * Append a QuadTo, with a control handle and an end handle.
 */
public PathElement quadTo(double ctrlX, double ctrlY, double endX, double endY)
{
    QuadNode q = obtainQuadNode();
    q.ctrlX = ctrlX;
    q.ctrlY = ctrlY;
    q.endX = endX;
    q.endY = endY;
    appendNode(q);
    curveCount++;
    return q;
}

/**
 * Append a Cubic, with two control handles and an end handle.
 */
public PathElement cubicTo(double ctrlX1, double ctrlY1, double ctrlX, double ctrlY,
        double endX, double endY)
{
    CubicNode c = obtainCubicNode();
    c.ctrlX1 = ctrlX1;
    c.ctrlY1 = ctrlY1;
    c.ctrlX2 = ctrlX;
    c.ctrlY2 = ctrlY;
    c.endX = endX;
    c.endY = endY;
    appendNode(c);
    curveCount++;
    return c;
}

/**
 * Obtain LineNode from recycle bin, create new one if empty.
 */
private LineNode obtainLineNode()
{
    PathNode p;

    // spareLines can also hold QuadNodes, CubicNodes and CloseNodes, because clear() hands over
    // the whole chain. Non-line nodes at the head are moved to their own bins, or dropped if they
    // are CloseNodes, until a LineNode surfaces.
    if (spareLines != null)
    {
        // Remove unused QuadNodes and CubicNodes from
        // the beginning of the line list and stick in the
        // appropriate free lists.
        while (spareLines != null && !(spareLines instanceof LineNode))
        {
            p = spareLines;
            spareLines = spareLines.next;
            p.next = null;
            p.prev = null;
            if (p instanceof QuadNode)
            {
                p.next = spareQuads;
                spareQuads = p;
            }
            else if (p instanceof CubicNode)
            {
                p.next = spareCubics;
                spareCubics = p;
            }
        }

        if (spareLines != null)
        {
            LineNode l = (LineNode) spareLines;
            spareLines = l.next;
            l.next = null;
            l.prev = null;
            return l;
        }
    }
    return new LineNode();
}

/**
 * Obtain QuadNode from recycle bin, create new one if empty.
 */
private QuadNode obtainQuadNode()
{
    QuadNode q;

    if (spareQuads != null)
    {
        // Cast holds because spareQuads only ever receives QuadNodes.
        q = (QuadNode) spareQuads;
        spareQuads = q.next;
        q.next = null;
        q.prev = null;
    }
    else
        q = new QuadNode();
    return q;
}

/**
 * Obtain CubicNode from recycle bin, create new one if empty.
 */
private CubicNode obtainCubicNode()
{
    CubicNode c;

    if (spareCubics != null)
    {
        c = (CubicNode) spareCubics;
        spareCubics = c.next;
        c.next = null;
        c.prev = null;
    }
    else
        c = new CubicNode();
    return c;
}

/**
 * Public interface to remove a segment from the specified segment chain.
 */
public void removeSegment(PathElement seg)
{
    removeNode((PathNode) seg);
}

/**
 * Remove a segment from this path.  The segment should be one of the segments in
 * the current list, else things will get horribly corrupted.
 */
private void removeNode(PathNode t)
{
    if (t == firstSegment)
    {
        firstSegment = t.next;
        if (firstSegment != null)
            firstSegment.prev = null; // Isolate head of list
    }

    if (t == lastSegment)
    {
        lastSegment = t.prev;
        if (lastSegment != null)
            lastSegment.next = null; // Isolate tail of list
    }
    // Unlink a node from its neighbours, also in the middle of the list.
    if (t.prev != null)
        t.prev.next = t.next;
    if (t.next != null)
        t.next.prev = t.prev;
    t.prev = null;
    segmentCount--;

    // t.next is reused as the spare-list link, so the node must not be read as part of the path
    // afterwards.
    if (t instanceof LineNode)
    {
        t.next = spareLines; // Stick in spare line list
        spareLines = t;
        // Type 0 is SEG_MOVETO; only movetos lower lineCount.
        if (t.getType() != 0)
        {
            modCount++;
            return;
        }
        lineCount--;
        modCount++;
        return;
    }

    if (t instanceof QuadNode)
    {
        t.next = spareQuads;    // Stick in spare quadcurve list
        spareQuads = t;
        curveCount--;
        modCount++;
        return;
    }

    if (t instanceof CubicNode)
    {
        t.next = spareCubics;   // Stick in spare cubic list
        spareCubics = t;
        curveCount--;
    }
    else
        closeCount--;
    
    modCount++;
}

/**
 * Setup new segment list.
 */
public void clear()
{
    if (lastSegment == null) return;

    // Runs only if at least one line node exists. For example, 5 segments with 2 curves and 1
    // close leaves 2 lines, so the whole chain, curves included, goes onto spareLines.
    // obtainLineNode sorts it out later.
    if (segmentCount > curveCount + closeCount)
    {
        // There are some lines in our list so put 'em back into the
        // spare line list to be reused.
        lastSegment.next = spareLines; // Stick end of spare line list
        spareLines = firstSegment; // at front of current line list
    }

    modCount++;
    lastSegment = null;
    firstSegment = null;
    segmentCount = 0;
    curveCount = 0;
    closeCount = 0;
    lineCount = 0;
}

/*
 * Insert a node after node t
 * and relink.
 */
private void insertAfter(PathNode p, PathNode t)
{
    // A null t means insert at the head. An empty list also gets p as its tail.
    modCount++;
    if (t == null)
    {
        p.next = firstSegment;
        if (firstSegment != null)
        {
            firstSegment.prev = p;
        }
        else
            lastSegment = p; // Empty
        firstSegment = p;
        segmentCount++;
        return;
    }
    PathNode o = t.next;
    t.next = p;
    p.prev = t;
    p.next = o;
    if (o != null)
    {
        o.prev = p;
    }
    else
    {
        lastSegment = p;
    }
    segmentCount++;
}

/*
 * Insert node before node t
 * and relink.
 */
private void insertBefore(PathNode p, PathNode t)
{
    
    // A null t appends at the tail. appendNode bumps modCount itself, so it is not bumped here.
    if (t == null)
    {
        appendNode(p);
        return;
    }
    modCount++;
    PathNode m = t.prev;
    t.prev = p;
    p.next = t;
    p.prev = m;
    if (m != null)
    {
        m.next = p;
    }
    else
    {
        firstSegment = p;
    }
    segmentCount++;
}

/**
 * Append segment at end of our list.
 */
private void appendNode(PathNode l)
{
    modCount++;
    // Recycled nodes may still carry an old link.
    l.next = null;

    if (lastSegment == null)
    {
        firstSegment = l;
        // Assigned rather than incremented, so an empty list always restarts at exactly one.
        segmentCount = 1;
    }
    else
    {
        segmentCount++;
        lastSegment.next = l;
        l.prev = lastSegment;
    }
    
    lastSegment = l;
}

public int getWindingRule()
{
    return windingRule;
}

public void setWindingRule(int windingRule)
{
    this.windingRule = windingRule;
}

/**
 * Return a GeneralPath representation of this SegmentPath.
 */
public GeneralPath toGeneralPath(AffineTransform at)
{
    // Capacity is the segment count plus two. Passing false to append keeps the first moveto
    // instead of joining it with a lineto.
    GeneralPath path = new GeneralPath(windingRule, getSegmentCount()+2);
    path.append(getPathIterator(at), false);
    return path;
}

public GeneralPath copyToGeneralPath()
{
    return toGeneralPath(null);
}
    
    /**
     * Return a new SegmentPath iterator based on current segment list.
     */
    public PathIterator getPathIterator(AffineTransform at)
    {
        // With no caller transform, the stored one is used if present, otherwise the raw segments.
        if (at == null)
        {
            if (transform != null)
                return new TransformedPathIterator(firstSegment, transform, windingRule);
            return new SegmentIterator(firstSegment, windingRule);
        }
        if (transform != null)
        {
            AffineTransform atc = (AffineTransform) transform.clone();
            atc.preConcatenate(at);
            return new TransformedPathIterator(firstSegment, atc, windingRule);
        } else {
            return new TransformedPathIterator(firstSegment, at, windingRule);
        }
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        // Flattening is only needed when curves exist. A lines-only path is already flat.
        if (curveCount > 0)
            return new FlatteningPathIterator(getPathIterator(at), flatness);
        return getPathIterator(at);
    }
    
    /* from the java.awt.Shape interface */
    public boolean contains(Rectangle2D r)
        { return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight()); }

    public boolean contains(Point2D p)
        { return contains(p.getX(), p.getY()); }

    public boolean contains(double x, double y)
    {
        // A path with no close segment reports no point as inside.
        if (closeCount == 0)
            return false;
        // A new Area is built on every call, so the cost grows with segment count each time.
        Area a = new Area(this);
        return a.contains(x,y);
    }

    public boolean contains(double x, double y, double w, double h)
    {
        Area a = new Area(this);
        return a.contains(x,y,w,h);
    }

    public Rectangle getBounds() { return getBounds2D().getBounds(); }

    public Rectangle2D getBounds2D()
    {
        Area a = new Area(this);
        return a.getBounds2D();
    }

    public boolean intersects(Rectangle2D r)
        { return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight()); }

    public boolean intersects(double x, double y, double w, double h)
    {
        Area a = new Area(this);
        return a.intersects(x,y,w,h);
    }
}
