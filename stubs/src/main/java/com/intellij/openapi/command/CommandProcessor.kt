// Stand-in for the host's command processor: a command runs its block (no undo history here).
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

class CommandProcessor private constructor() {
  fun executeCommand(project: Project?, runnable: Runnable, name: String?, groupId: Any?) = runnable.run()

  companion object {
    private val instance = CommandProcessor()

    @JvmStatic
    fun getInstance(): CommandProcessor = instance
  }
}
