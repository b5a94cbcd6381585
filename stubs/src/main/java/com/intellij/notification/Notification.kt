// Stand-in for the host's notifications: a notification is logged and kept in the list of shown ones.
package com.intellij.notification

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

enum class NotificationType { INFORMATION, WARNING, ERROR }

open class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  fun notify(project: Project?) {
    shown += this
    Logger.getInstance(Notification::class.java).info("[$type] $title: $content")
  }

  companion object {
    @JvmStatic
    val shown: MutableList<Notification> = java.util.concurrent.CopyOnWriteArrayList()
  }
}
