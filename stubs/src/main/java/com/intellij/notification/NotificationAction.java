// Stand-in for the host's notification action: a named action of a notification.
package com.intellij.notification;

public class NotificationAction {
  private final String text;

  public NotificationAction(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
