// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.X;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

public class MJ extends Notification {
  public MJ(String title, long key, String content, NotificationType type) {
    super("licensing", title, content, type);
  }
}
