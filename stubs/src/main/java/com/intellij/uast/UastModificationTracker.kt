// Stand-in for the host's UAST modification tracker: changes with any PSI change of the project.
package com.intellij.uast

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.util.PsiModificationTracker

object UastModificationTracker {
  @JvmStatic
  fun getInstance(project: Project): ModificationTracker = PsiModificationTracker.MODIFICATION_COUNT
}
