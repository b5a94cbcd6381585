/*
 * Builds a new element for each node, node pair or viewport requested through the ShapeFactory
 * hooks.
 */
package editor.actions;

class DefaultShapeFactory extends ShapeFactory
{
    /**
     * One per factory: createDefault returns this same object on every call, while the other
     * methods allocate a new element each time.
     */
    private final SharedState shared = new SharedState();

    DefaultShapeFactory()
    {
        super(null);
    }

    Element createForNode(final Node node)
    {
        return new NodeElement(node);
    }

    Element createForNodes(final Node node1, final Node node2)
    {
        return new EdgeElement(node1, node2);
    }

    Element createForPoint(Viewport port)
    {
        return new PointElement(port);
    }

    Element createDefault()
    {
        return shared;
    }
}
