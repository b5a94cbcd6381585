// Stand-in for the host's command-line starters (com.intellij.appStarter): a command run at start or handed to a
// running instance.
package com.intellij.openapi.application

import com.intellij.ide.CliResult

interface ApplicationStarter {
  fun main(args: List<String>) {}

  fun canProcessExternalCommandLine(): Boolean = false

  suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    CliResult(1, "This command cannot be handed to a running instance")
}
