/*
 * Adds inline hints to XML attributes that the security URL attribute pattern accepts. The hint
 * goes in front of the attribute's value. Each file gets its own anonymous collector, which checks
 * PSI elements one at a time. The URL mappings are handed to the inherited buildPresentation as a
 * lambda, so they are computed only when the presentation runs it.
 */
package com.intellij.spring.security.mvc.inlay

import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.NoSettings
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbService
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlAttribute
import com.intellij.spring.security.mvc.SpringSecuredUrlsUtils

@Suppress("UnstableApiUsage")
class SpringSecurityXmlMatchersInlayProvider : SpringSecurityMatchersInlayProvider() {
  override fun getCollectorFor(
    file: PsiFile,
    editor: Editor,
    settings: NoSettings,
    sink: InlayHintsSink
  ): InlayHintsCollector? {
    // When indexes are unavailable or the project is the default one, no collector is returned and
    // no hints are shown.
    return if (DumbService.isDumb(file.project) || file.project.isDefault) null
    else object : SpringSecurityMatchersInlayCollector(editor) {
      override fun collect(
        element: PsiElement,
        editor: Editor,
        sink: InlayHintsSink
      ): Boolean {
        if (element is XmlAttribute && SpringSecuredUrlsUtils.XML_ATTRIBUTE_PATTERN.accepts(element)) {
          // The lambda captures the attribute, so resolving its mappings waits until
          // buildPresentation calls it.
          val mappings = { SpringSecuredUrlsUtils.getUrlMappings(element) }
          // An attribute with no value element gets no hint. Otherwise the hint is placed at the
          // value's start, just before its opening quote.
          element.valueElement?.textRange?.also {
            sink.addInlineElement(it.startOffset, false, buildPresentation(element, editor, mappings), false)
          }
        }
        return true
      }
    }
  }
}
