/*
 * Completion contributor for basic completion on references qualified by a Spring Data repository,
 * such as `repo.findBy`. The pattern accepts only positions whose qualifying receiver resolves to
 * a repository class. The provider then delegates to the inherited `addCompletions`. The two
 * overrides give the superclass the typed member name and the repository's substituted types.
 */
package com.intellij.spring.data.jpa.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.openapi.util.Pair
import com.intellij.patterns.PsiElementPattern
import com.intellij.patterns.StandardPatterns
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import com.intellij.spring.data.jpa.SpringDataJpaUtil
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UIdentifier
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.USimpleNameReferenceExpression
import org.jetbrains.uast.UastUtils
import org.jetbrains.uast.toUElement

class SpringDataCommonsReferenceCompletionContributor : SpringDataCommonsCompletionContributor() {

  init {
    extend(CompletionType.BASIC,
           StandardPatterns.or(
             /*
             * qualified references whose receiver is a Spring Data repository
             */
             object : PsiElementPattern.Capture<PsiElement>(PsiElement::class.java) {
               override fun accepts(o: Any?, context: ProcessingContext): Boolean {
                 // `hasDataSupported` is checked first, so elements outside supported contexts are
                 // rejected before any UAST conversion.
                 if (o !is PsiElement || !hasDataSupported(o)) return false
                 val uElement = o.toUElement() ?: return false
                 // The element itself may be the qualified expression; otherwise the nearest
                 // enclosing one is used, with strict search excluding the element.
                 val uReference = uElement as? UQualifiedReferenceExpression
                                  ?: UastUtils.getParentOfType(uElement, UQualifiedReferenceExpression::class.java, true)
                                  ?: return false
                 // The receiver's type must be a class type that resolves. Primitive, array or
                 // unresolved receiver types fail the pattern.
                 val pc = (uReference.receiver.getExpressionType() as? PsiClassType)?.resolve() ?: return false
                 return isDataRepository(pc)
               }
             },
           ),
           object : CompletionProvider<CompletionParameters>() {
             override fun addCompletions(parameters: CompletionParameters,
                                         context: ProcessingContext,
                                         result: CompletionResultSet) {
               addCompletions(parameters, result)
             }
           })
  }

  /**
   * This reads `originalPosition` from the unmodified file. Example: at `repo.findBy`, the
   * identifier's parent is the qualified expression, so the selector name "findBy" is returned. A
   * bare identifier returns its own name. A non-identifier position returns an empty string, not
   * null.
   */
  override fun getPsiMemberName(parameters: CompletionParameters): String? {
    val identifier = parameters.originalPosition.toUElement() as? UIdentifier

    if (identifier != null) {
      val parent = identifier.uastParent
      if (parent is UQualifiedReferenceExpression) {
        return (parent.selector as? USimpleNameReferenceExpression)?.identifier
      }
      else {
        return identifier.name
      }
    }
    else {
      return ""
    }
  }

  /**
   * This resolves the repository class from the completion `position` and then substitutes its
   * type arguments. A null from either step makes the whole result null.
   */
  override fun getRepositoryTypes(parameters: CompletionParameters): Pair<PsiClass, out PsiType>? {
    return parameters.position.toUElement()
      ?.let { SpringDataJpaUtil.findReferencePsiClass(it) }
      ?.let { substituteRepositoryTypes(it) }
  }
}
