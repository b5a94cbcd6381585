package com.jetbrains.thinclient.quickDoc

import com.intellij.openapi.project.Project
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes

/** Gives the remote documentation of a place in an editor; each documentation request ends the one before. */
class ThinClientEditorDocumentationTargetProvider(val project: Project) {
  private val lifetimes = SequentialLifetimes(Lifetime.Eternal)

  /** A new lifetime for a documentation session; the previous session's lifetime ends. */
  val nextLifetime: Lifetime get() = lifetimes.next()

  fun documentationTargets(editorId: TextControlId, offset: Int): List<DocumentationTarget> =
    listOf(ThinClientDocumentationTarget(this, editorId, offset))

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ThinClientEditorDocumentationTargetProvider =
      project.getService(ThinClientEditorDocumentationTargetProvider::class.java)
  }
}
