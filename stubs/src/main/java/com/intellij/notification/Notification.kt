// Stand-in for the host's notifications: a notification is logged and kept in the list of shown ones.
package com.intellij.notification

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

enum class NotificationType { INFORMATION, WARNING, ERROR }

open class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  val actions: MutableList<NotificationAction> = java.util.concurrent.CopyOnWriteArrayList()
  var isExpired: Boolean = false
    private set

  fun notify(project: Project?) {
    shown += this
    Logger.getInstance(Notification::class.java).info("[$type] $title: $content")
  }

  fun addAction(action: NotificationAction): Notification = also { actions += action }

  /** Takes the notification off the list of shown ones. */
  fun expire() {
    isExpired = true
    shown -= this
  }

  companion object {
    @JvmStatic
    val shown: MutableList<Notification> = java.util.concurrent.CopyOnWriteArrayList()
  }
}
