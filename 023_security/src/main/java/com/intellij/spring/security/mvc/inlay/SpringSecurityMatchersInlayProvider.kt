package com.intellij.spring.security.mvc.inlay

import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsProvider
import com.intellij.codeInsight.hints.NoSettings
import com.intellij.codeInsight.hints.SettingsKey
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.spring.mvc.mapping.UrlMappingElement

/**
 * Inline hints after the URL patterns of the security configuration: the MVC mappings each pattern secures.
 */
abstract class SpringSecurityMatchersInlayProvider : InlayHintsProvider<NoSettings> {
  override val name: String get() = "Spring Security URL matchers"

  override fun getKey(): SettingsKey<NoSettings> = SettingsKey(javaClass.simpleName)

  override fun createSettings(): NoSettings = NoSettings()
}

abstract class SpringSecurityMatchersInlayCollector(val editor: Editor) : InlayHintsCollector {
  /** The hint's text lists the mappings ("GET /a, /b"), computed when the text is first asked for. */
  fun buildPresentation(element: PsiElement, editor: Editor, mappings: () -> Set<UrlMappingElement>): InlayPresentation =
    object : InlayPresentation {
      override val text: String by lazy {
        mappings().map { m -> (m.method.map { it.name } + (UrlMappingElement.getPathPresentation(m) ?: "/")).joinToString(" ") }
          .sorted().joinToString(", ").ifEmpty { "no mappings" }
      }
    }
}
