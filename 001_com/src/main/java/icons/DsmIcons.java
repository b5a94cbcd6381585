/*
 * Exposes icon constants, each loaded once when the class initializes, from an SVG resource
 * through the IDE icon manager.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"MissingRecentApi", "unused"})
public final class DsmIcons {
  public static final @NotNull Icon Gradients = load("icons/gradients.svg", 1933108636, 2);
  public static final @NotNull Icon ToggleCycles = load("icons/toggleCycles.svg", 982667356, 2);

  public static final @NotNull Icon ToolWindowDsm = load("icons/toolWindowDsm.svg", 508610250, 2);

  // Resolves the path through this class's class loader, so the SVG must be visible to it. The
  // cache key and flags are passed through unchanged.
  private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, DsmIcons.class.getClassLoader(), cacheKey, flags);
  }
}
