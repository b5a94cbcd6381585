// Stand-in for the host's string-concatenation view: the string operands of a literal (one operand, no placeholders).
package org.jetbrains.uast.expressions

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.toUElement

class UStringConcatenationsFacade private constructor(private val operands: List<UExpression>) {
  val uastOperands: Sequence<UExpression> get() = operands.asSequence()

  val psiLanguageInjectionHosts: Sequence<PsiLanguageInjectionHost>
    get() = operands.asSequence().mapNotNull { it.sourcePsi as? PsiLanguageInjectionHost }

  /** Ranges of non-literal operands and the text standing for them; a single literal has none. */
  val placeholders: List<Pair<TextRange, String>> get() = emptyList()

  companion object {
    /** The facade for a string literal injection host, or null for other elements. */
    @JvmStatic
    fun getConcatenationsFacade(context: PsiElement): UStringConcatenationsFacade? {
      if (context !is PsiLanguageInjectionHost) return null
      val literal = context.toUElement() as? UExpression ?: return null
      return UStringConcatenationsFacade(listOf(literal))
    }
  }
}
