package editor.actions;

/**
 * Abstract factory for elements.
 */
public abstract class ShapeFactory
{
    /**
     * Private, so subclasses must go through the package-private constructor below.
     */
    private ShapeFactory() { }

/**
 * Node element.
 */
abstract Element createForNode(Node node);

/**
 * Edge element.
 */
abstract Element createForNodes(Node v1, Node v2);

/**
 * Element for a viewport.
 */
abstract Element createForPoint(Viewport port);

/**
 * Default element.
 */
abstract Element createDefault();

    /**
     * access is not used; the constructor only chains to the private one.
     */
    ShapeFactory(ShapeFactoryAccess access)
    {
        this();
    }
}
