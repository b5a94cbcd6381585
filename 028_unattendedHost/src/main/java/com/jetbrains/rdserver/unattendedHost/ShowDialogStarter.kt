package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Opens one of the host's dialogs named on a command line handed to the running host (the name follows the command). */
internal class ShowDialogStarter : ApplicationStarter {
  override fun canProcessExternalCommandLine(): Boolean = true

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    withContext(Dispatchers.EDT, ShowRequestedDialog(args.getOrNull(1), this))

  fun invokeAction(actionId: String) {
    val action = ActionManager.getInstance().getAction(actionId) ?: return
    val context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, ProjectManager.getInstance().defaultProject).build()
    val event = AnActionEvent.createEvent(action, context, null, "ShowDialogStarter")
    action.update(event)
    if (event.presentation.isEnabled) action.actionPerformed(event)
  }
}
