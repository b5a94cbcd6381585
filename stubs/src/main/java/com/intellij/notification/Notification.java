// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.notification;

public class Notification {

  public Object getType() {
      return null;
    }

  public String getTitle() {
      return null;
    }

  public Notification addAction(NotificationAction p0) {
      return null;
    }

  public Object getContent() {
      return null;
    }
}
