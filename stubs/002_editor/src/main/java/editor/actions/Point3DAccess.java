// Stand-in for the editor library's access tokens: Point3DAccess (passed to a constructor, never read).
package editor.actions;

public final class Point3DAccess {
}
