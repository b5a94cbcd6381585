// Stand-in for the host's framework-dependencies support: the "add dependencies" inlay in a build file, the module
// builder that edits an existing module's dependencies, and the context a starter selection is applied with.
package com.intellij.microservices.jvm.dependencies

import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsProvider
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.NoSettings
import com.intellij.ide.starters.shared.StarterWizardSettings
import com.intellij.microservices.jvm.starters.WebStarterContext
import com.intellij.microservices.jvm.starters.WebStarterDependency
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import javax.swing.Icon

interface FrameworkDependenciesModificationContext {
  val dependencies: Collection<WebStarterDependency>
  val existingDependencies: Collection<WebStarterDependency>
  val addedDependencies: ArrayList<WebStarterDependency>
  val removedDependencies: ArrayList<WebStarterDependency>
  val frameworkVersion: Version
}

/** A starter wizard opened on an existing module. */
interface FrameworkModuleBuilder {
  val settings: StarterWizardSettings
  val context: WebStarterContext
}

abstract class FrameworkDependenciesInlayHintsProviderBase : InlayHintsProvider<NoSettings> {
  abstract fun isDependenciesElement(element: PsiElement, file: PsiFile): Boolean

  override fun createSettings(): NoSettings = NoSettings()

  abstract override fun getCollectorFor(file: PsiFile, editor: Editor, settings: NoSettings, sink: InlayHintsSink): InlayHintsCollector?
}

/** Puts one inlay (text, icon, the handler that opens the editor of dependencies) after each dependencies element. */
abstract class FrameworkDependenciesInlayHintsCollectorBase(protected val editor: Editor, protected val inPreview: Boolean) : InlayHintsCollector {
  abstract fun getHandlerName(): String
  abstract fun getIcon(): Icon
  abstract fun getInlayText(): String
  abstract fun isDependenciesElement(element: PsiElement): Boolean

  override fun collect(element: PsiElement, editor: Editor, sink: InlayHintsSink): Boolean {
    if (isDependenciesElement(element)) {
      sink.addInlineElement(element.textRange.endOffset, true, getInlayText(), getHandlerName())
    }
    return true
  }
}
