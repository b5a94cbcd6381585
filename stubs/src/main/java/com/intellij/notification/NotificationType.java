// Stand-in for the host's notification types.
package com.intellij.notification;

public enum NotificationType {
  INFORMATION, WARNING, ERROR
}
