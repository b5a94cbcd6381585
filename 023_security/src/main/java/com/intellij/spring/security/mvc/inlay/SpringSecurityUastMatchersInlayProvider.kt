/*
 * Adds inline hints to Java and Kotlin code, read through UAST, at string literals that serve as
 * security URL matcher arguments, either in matcher calls or in matcher constructor calls. The
 * provider returns a fresh anonymous collector for each file, and the editor feeds that collector
 * PSI elements one at a time. For each element that matches, the collector places one hint before
 * the literal. The hint's mappings come from SpringSecuredUrlsUtils.getUrlMappings, passed as a
 * lambda so the inherited buildPresentation decides when to compute them.
 */
package com.intellij.spring.security.mvc.inlay

import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.NoSettings
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbService
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.spring.security.mvc.SpringSecuredUrlsUtils
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.ULiteralExpression
import org.jetbrains.uast.expressions.UInjectionHost
import org.jetbrains.uast.toUElement

@Suppress("UnstableApiUsage")
class SpringSecurityUastMatchersInlayProvider : SpringSecurityMatchersInlayProvider() {
  override fun getCollectorFor(
    file: PsiFile,
    editor: Editor,
    settings: NoSettings,
    sink: InlayHintsSink
  ): InlayHintsCollector? {
    // No collector is offered while indexes are unavailable or for the default project, so no
    // hints appear in those states.
    return if (DumbService.isDumb(file.project) || file.project.isDefault) null
    else object : SpringSecurityMatchersInlayCollector(editor) {
      override fun collect(
        element: PsiElement,
        editor: Editor,
        sink: InlayHintsSink
      ): Boolean {
        val uElement = element.toUElement(UExpression::class.java)
        // The element must map to an injection host that one of the two patterns accepts, and its
        // parent must not map to a literal. This way, of nested PSI elements belonging to one
        // literal, only the outer one gets a hint.
        if (uElement is UInjectionHost
            && (SpringSecuredUrlsUtils.MATCHERS_PATTERN.accepts(uElement) || SpringSecuredUrlsUtils.CONSTRUCTOR_CALL_PATTERN.accepts(uElement))
            && element.parent.toUElement() !is ULiteralExpression
        ) {
          // The hint sits at the element's start offset, which puts it just before the literal's
          // opening quote.
          sink.addInlineElement(element.textRange.startOffset, false, buildPresentation(element, editor) { SpringSecuredUrlsUtils.getUrlMappings(uElement) }, false)
        }
        // Returning true keeps the traversal going, whether or not a hint was added.
        return true
      }
    }
  }
}
