// Stand-in for the host's listener of projects being closed (application level).
package com.intellij.openapi.project

import com.intellij.util.messages.Topic

interface ProjectCloseListener {
  fun projectClosing(project: Project) {}

  fun projectClosed(project: Project) {}

  companion object {
    @JvmField
    val TOPIC: Topic<ProjectCloseListener> = Topic(ProjectCloseListener::class.java)
  }
}
