package editor.actions;

/**
 * Hit test interface.
 */
public interface HitTester {

    /**
     * Returns true when the point (lx, ly) hits this element in context c.
     */
    public boolean hitTest(RenderContext c, double lx, double ly);

}
