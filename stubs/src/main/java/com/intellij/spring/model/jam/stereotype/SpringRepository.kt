// Stand-in for the host's @Repository stereotype bean: a bean of a repository class; two are equal for the same class.
package com.intellij.spring.model.jam.stereotype

import com.intellij.jam.JamBaseElement
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef
import com.intellij.spring.model.CommonSpringBean

class SpringRepository(psiClass: PsiClass) : JamBaseElement<PsiClass>(PsiElementRef.real(psiClass)), CommonSpringBean {
  override fun getBeanClass(): PsiClass? = psiElement

  override fun equals(other: Any?): Boolean = other is SpringRepository && other.psiElement == psiElement

  override fun hashCode(): Int = psiElement.hashCode()
}
