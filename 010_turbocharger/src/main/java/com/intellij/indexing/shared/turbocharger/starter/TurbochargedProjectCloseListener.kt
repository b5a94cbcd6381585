/*
 * After each project closes, clears the labeled paths, but only when per-project instances are
 * enabled.
 */
package com.intellij.indexing.shared.turbocharger.starter

import com.intellij.indexing.shared.turbocharger.vfs.LabeledPathService
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectCloseListener
import com.intellij.openapi.project.ex.ProjectManagerEx

private class TurbochargedProjectCloseListener : ProjectCloseListener {
  override fun projectClosed(project: Project) {
    if (!ProjectManagerEx.IS_PER_PROJECT_INSTANCE_ENABLED) {
      return
    }
    LabeledPathService.getInstance().clear()
  }
}
