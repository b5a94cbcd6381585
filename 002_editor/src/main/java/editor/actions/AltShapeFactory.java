/*
 * Supplies label elements for single nodes and for viewports, each built from that object's
 * getLabel text; node pairs and the default case return null instead of an element.
 */
package editor.actions;

class AltShapeFactory extends ShapeFactory
{
    AltShapeFactory()
    {
        super(null);
    }

    Element createForNode(final Node node)
    {
        return new NodeLabel(node, node.getLabel());
    }

    Element createForNodes(final Node node1, final Node node2)
    {
        return null;
    }

    Element createForPoint(Viewport port)
    {
        return new PointLabel(port, port.getLabel());
    }

    Element createDefault()
    {
        return null;
    }
}
