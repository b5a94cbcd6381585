/*
 * Customizes target-element lookup so that no parent PSI element is ever accepted as a named
 * parent.
 */
package org.jetbrains.kotlin.frontend.codeInsight.search

import com.intellij.codeInsight.TargetElementEvaluatorEx2
import com.intellij.psi.PsiElement

class KotlinFrontendTargetElementEvaluator : TargetElementEvaluatorEx2() {
  override fun isAcceptableNamedParent(parent: PsiElement): Boolean {
    return false
  }
}
