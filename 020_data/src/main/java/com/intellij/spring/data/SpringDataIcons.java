/*
 * Exposes Spring Data repository run icons as constants, each loaded once when the class
 * initializes through IconManager's rasterized-icon loader with this class's class loader. The
 * plain icon is given a classic path and a new-UI path, while the Mongo icon has only a new-UI
 * path.
 */
package com.intellij.spring.data;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class SpringDataIcons {
  public static final @NotNull Icon SpringRepositoryRun = load("icons/expui/springRepositoryRun.svg",
                                                               "icons/springRepositoryRun.svg",
                                                               -589216347, 2);
  public static final @NotNull Icon SpringRepositoryRunMongo = load("icons/expui/springRepositoryRunMongo.svg",
                                                                    1944868623, 2);

  private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
    Icon icon = IconManager.getInstance()
      .loadRasterizedIcon(path, SpringDataIcons.class.getClassLoader(), cacheKey, flags);
    return icon;
  }

  /**
   * Takes the new-UI path first but passes the classic path first to IconManager, so callers list
   * the expui icon before the classic one, as SpringRepositoryRun does.
   */
  private static @NotNull Icon load(@NotNull String expUIPath, @NotNull String path, int cacheKey, int flags) {
    Icon icon = IconManager.getInstance()
      .loadRasterizedIcon(path, expUIPath, SpringDataIcons.class.getClassLoader(), cacheKey, flags);
    return icon;
  }
}
