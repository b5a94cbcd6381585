// Stand-in for the Spring plug-in's bean search parameters: beans of a class (or of its subclasses).
package com.intellij.spring.model

import com.intellij.psi.PsiClass

open class SpringModelSearchParameters private constructor(val searchClass: PsiClass) {
  companion object {
    @JvmStatic
    fun byClass(psiClass: PsiClass): SpringModelSearchParameters = SpringModelSearchParameters(psiClass)
  }
}
