/*
 * Creates the Spring Boot starters inlay collector only for files that isSpringBootBuildFile
 * accepts or for the preview in the inlay settings. The anonymous collector then decides, element
 * by element, whether it is the dependencies block.
 */
package com.intellij.spring.boot.run.starters

import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.NoSettings
import com.intellij.codeInsight.hints.settings.InlaySettingsPanel
import com.intellij.microservices.jvm.dependencies.FrameworkDependenciesInlayHintsProviderBase
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.spring.boot.run.SpringBootRunBundle

internal abstract class SpringBootStartersInlayHintsProviderBase : FrameworkDependenciesInlayHintsProviderBase() {
  override val name: String get() = SpringBootRunBundle.message("spring.boot.generate.starters.inlay.provider.name")
  override fun getDescription(): String? = SpringBootRunBundle.message("spring.boot.generate.starters.inlay.provider.description")

  override fun getCollectorFor(file: PsiFile, editor: Editor, settings: NoSettings, sink: InlayHintsSink): InlayHintsCollector? {
    // The settings preview editor carries PREVIEW_KEY, so its sample file bypasses the build-file
    // check.
    val inPreview = InlaySettingsPanel.PREVIEW_KEY.get(editor) != null
    if (!inPreview && !isSpringBootBuildFile(file)) return null
    return object : SpringBootStartersInlayHintsCollector(editor, inPreview) {
      override fun isDependenciesElement(element: PsiElement): Boolean {
        // In the preview, only elements tagged with PREVIEW_KEY get the hint; otherwise the
        // provider's isDependenciesElement judges the element within its file.
        if (inPreview) return InlaySettingsPanel.PREVIEW_KEY.get(element) != null
        return this@SpringBootStartersInlayHintsProviderBase.isDependenciesElement(element, file)
      }
    }
  }

}
