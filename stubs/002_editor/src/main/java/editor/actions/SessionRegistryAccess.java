// Stand-in for the editor library's access tokens: SessionRegistryAccess (passed to a constructor, never read).
package editor.actions;

public final class SessionRegistryAccess {
}
