// Stand-in for the licensing client's notifications: shown on the host's notification bus, expired by a predicate.
package com.intellij.ide.licensing;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.NotificationsManager;

import java.util.function.Predicate;

public final class LicenseNotifications {
  private LicenseNotifications() {
  }

  public static void notify(String title, String content, NotificationType type) {
    Notifications.Bus.notify(new Notification("licensing", title, content, type));
  }

  public static void expire(Predicate<Notification> matches) {
    for (Notification notification : NotificationsManager.getNotificationsManager().getNotificationsOfType(Notification.class, null)) {
      if (matches.test(notification)) notification.expire();
    }
  }
}
