// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.X;

import com.intellij.notification.NotificationType;

public class MJ {

  public Object expire() {
      return null;
    }

  public MJ(String p0, long p1, String p2, NotificationType p3) {
    }
}
