package editor.actions;

import javax.swing.JComponent;

class OverlayPanel extends JComponent
{
/**
 * The viewerframe we are used in.
 */
private final ViewerFrame viewer;

/**
 * Create new JComponent.
 */
OverlayPanel(ViewerFrame viewer)
{
    this.viewer = viewer;
    // Zero size and a null layout, so children must be sized and placed by hand.
    setSize(0, 0);
    setLayout(null);
    setVisible(true);
    setDoubleBuffered(false);
}

/**
 * Returning true makes Swing stop revalidation at this component instead of climbing to its
 * ancestors.
 */
public boolean isValidateRoot()
{
    return true;
}

}
