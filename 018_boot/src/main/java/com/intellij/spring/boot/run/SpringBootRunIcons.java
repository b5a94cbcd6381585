/*
 * Holds the plugin's icons as static constants, each loaded once through IconManager from this
 * class's class loader along with a fixed cache key and flags. Icons with two paths give the
 * loader an alternative file for the new UI beside the classic one, while single-path icons have
 * one file for both.
 */
package com.intellij.spring.boot.run;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class SpringBootRunIcons {
  public static final @NotNull Icon InlaySpring = load("icons/inlaySpring.svg", -528093640, 2);
  public static final @NotNull Icon SpringBootEndpoint = load("icons/expui/springBootEndpoint.svg", "icons/SpringBootEndpoint.svg", 1866995392, 0);
  public static final @NotNull Icon SpringBootHealth = load("icons/expui/springBootHealth.svg", "icons/SpringBootHealth.svg", -353238118, 0);

  private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, SpringBootRunIcons.class.getClassLoader(), cacheKey, flags);
  }

  /**
   * The caller passes the new-UI path first, but loadRasterizedIcon receives the classic path
   * first and the new-UI path second, so swapping arguments at a call site would swap the two
   * variants.
   */
  private static @NotNull Icon load(@NotNull String expUIPath, @NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, expUIPath, SpringBootRunIcons.class.getClassLoader(), cacheKey, flags);
  }

  /**
   * Gutter icons, loaded with the same helpers; the two single-path entries use their new-UI file
   * as the only path.
   */
  public static final class Gutter {
    public static final @NotNull Icon AutowiredLiveBean = load("icons/expui/gutter/autowiredLiveBean@14x14.svg", "icons/gutter/autowiredLiveBean.svg", 901107253, 2);
    public static final @NotNull Icon LiveBean = load("icons/expui/gutter/liveBean@14x14.svg", "icons/gutter/liveBean.svg", 326298006, 2);
    public static final @NotNull Icon LiveError = load("icons/expui/gutter/liveError.svg", 790426810, 2);
    public static final @NotNull Icon LiveSuccess = load("icons/expui/gutter/liveSuccess.svg", 1082667137, 2);
  }
}
