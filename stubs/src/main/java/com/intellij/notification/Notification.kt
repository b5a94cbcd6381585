// Stand-in for the host's notifications: title, content, type and actions; a notified notification is logged and kept
// by the notifications manager until it expires.
package com.intellij.notification

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

enum class NotificationType { INFORMATION, WARNING, ERROR }

open class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  val actions: MutableList<NotificationAction> = ArrayList()

  var isExpired: Boolean = false
    private set

  fun addAction(action: NotificationAction): Notification = apply { actions += action }

  fun notify(project: Project?) {
    NotificationsManager.getNotificationsManager().add(this)
    Logger.getInstance(Notification::class.java).info("[$type] $title: $content")
  }

  fun expire() {
    isExpired = true
    NotificationsManager.getNotificationsManager().remove(this)
  }
}
