/*
 * Opens a project in a new process whenever buildSharedCachesRequests returns any request. Before
 * opening, it continues only if askAndApplySharedCachesRequest succeeds and cancels the open
 * otherwise.
 */
package com.intellij.indexing.shared.turbocharger.starter

import com.intellij.openapi.project.ex.LowLevelProjectOpenProcessor
import java.nio.file.Path

private class TurbochargedLowLevelProjectOpenProcessor : LowLevelProjectOpenProcessor {
  override suspend fun shouldOpenInNewProcess(projectPath: Path): Boolean {
    return buildSharedCachesRequests(projectPath).isNotEmpty()
  }

  override suspend fun beforeProjectOpened(projectPath: Path): LowLevelProjectOpenProcessor.PrepareProjectResult {
    return if (askAndApplySharedCachesRequest(projectPath)) {
      LowLevelProjectOpenProcessor.PrepareProjectResult.CONTINUE
    }
    else {
      LowLevelProjectOpenProcessor.PrepareProjectResult.CANCEL
    }
  }
}
