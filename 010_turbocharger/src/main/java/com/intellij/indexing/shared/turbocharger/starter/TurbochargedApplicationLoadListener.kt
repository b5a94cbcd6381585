/*
 * When per-project instances are enabled, sets the VFS configuration properties before the
 * application loads and then clears the labeled paths. Otherwise it does nothing.
 */
package com.intellij.indexing.shared.turbocharger.starter

import com.intellij.ide.ApplicationLoadListener
import com.intellij.indexing.shared.turbocharger.TurbochargedSharedIndexes
import com.intellij.indexing.shared.turbocharger.vfs.LabeledPathService
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.ex.ProjectManagerEx
import java.nio.file.Path

private class TurbochargedApplicationLoadListener : ApplicationLoadListener {
  override suspend fun beforeApplicationLoaded(application: Application, configPath: Path) {
    if (!ProjectManagerEx.IS_PER_PROJECT_INSTANCE_ENABLED) {
      return
    }
    TurbochargedSharedIndexes.setupVfsConfigurationProperties()
    LabeledPathService.getInstance().clear()
  }
}
