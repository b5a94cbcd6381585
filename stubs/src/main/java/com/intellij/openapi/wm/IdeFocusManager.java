// Stand-in for the host's focus manager: focus requests go straight to Swing (no-ops with no screen).
package com.intellij.openapi.wm;

import java.awt.Component;

public class IdeFocusManager {
  private static final IdeFocusManager GLOBAL = new IdeFocusManager();

  public static IdeFocusManager getGlobalInstance() {
    return GLOBAL;
  }

  /** Runs the block now: the stand-in has no pending focus transfers to wait for. */
  public void doWhenFocusSettlesDown(Runnable runnable) {
    runnable.run();
  }

  public Component getFocusOwner() {
    return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }

  /** Moves the focus to the focused window's default component (a no-op with no screen). */
  public void requestDefaultFocus(boolean forced) {
    java.awt.Window window = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
    if (window != null) window.requestFocus();
  }

  public void requestFocus(Component component, boolean forced) {
    if (forced) component.requestFocus();
    else component.requestFocusInWindow();
  }
}
