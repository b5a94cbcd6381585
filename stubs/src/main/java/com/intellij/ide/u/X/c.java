// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.X;

import com.intellij.ide.AppLifecycleListener;

public class c implements AppLifecycleListener {
  private final Runnable runnable;

  public c(Runnable runnable) {
    this.runnable = runnable;
  }
}
