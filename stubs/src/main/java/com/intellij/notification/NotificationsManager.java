// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.notification;

import com.intellij.ide.u.X.MJ;

public class NotificationsManager {

  public static MJ[] getNotificationsManager() {
      return null;
    }
}
