// Stand-in for the host's extension asked before a project folder is opened (extension point
// com.intellij.lowLevelProjectOpenProcessor).
package com.intellij.openapi.project.ex

import java.nio.file.Path

interface LowLevelProjectOpenProcessor {
  suspend fun shouldOpenInNewProcess(projectPath: Path): Boolean = false

  suspend fun beforeProjectOpened(projectPath: Path): PrepareProjectResult = PrepareProjectResult.CONTINUE

  enum class PrepareProjectResult { CONTINUE, CANCEL }
}
