// Stand-in for the editor library's access tokens: ShapeFactoryAccess (passed to a constructor, never read).
package editor.actions;

public final class ShapeFactoryAccess {
}
