// Stand-in for the host's notification bus: a notified notification joins the list of shown ones.
package com.intellij.notification;

public interface Notifications {
  final class Bus {
    private Bus() {
    }

    public static void notify(Notification notification) {
      notification.notify(null);
    }
  }
}
