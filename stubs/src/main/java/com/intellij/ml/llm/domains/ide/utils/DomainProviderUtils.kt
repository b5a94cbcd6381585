// Stand-in for the AI assistant's domain helpers: the class around the place a domain context points at.
package com.intellij.ml.llm.domains.ide.utils

import com.intellij.ml.llm.domains.DomainContext
import com.intellij.psi.PsiClass
import com.intellij.psi.util.PsiTreeUtil

object DomainProviderUtils {
  @JvmStatic
  fun getContainingClass(context: DomainContext): PsiClass? = PsiTreeUtil.getParentOfType(context.element, PsiClass::class.java, false)
}
