// Stand-in for the host's notifications manager: the notifications shown and not yet expired, by type.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class NotificationsManager {
  private static final NotificationsManager INSTANCE = new NotificationsManager();

  public static NotificationsManager getNotificationsManager() {
    return INSTANCE;
  }

  @SuppressWarnings("unchecked")
  public <T extends Notification> T[] getNotificationsOfType(Class<T> type, Project project) {
    List<T> result = new ArrayList<>();
    for (Notification notification : Notification.getShown()) {
      if (type.isInstance(notification)) result.add(type.cast(notification));
    }
    return result.toArray((T[]) Array.newInstance(type, result.size()));
  }
}
