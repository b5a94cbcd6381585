// Stand-in for the Spring plug-in's stereotype beans: a @Component-style class as a bean, and @Controller classes
// (found by JAM through SpringController.META) as controller beans.
package com.intellij.spring.model.jam.stereotype

import com.intellij.codeInsight.MetaAnnotationUtil
import com.intellij.jam.JamBaseElement
import com.intellij.jam.reflect.JamClassMeta
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef
import com.intellij.spring.model.CommonSpringBean

open class SpringStereotypeBean(psiClass: PsiClass) : JamBaseElement<PsiClass>(PsiElementRef.real(psiClass)), CommonSpringBean {
  override fun getBeanClass(): PsiClass? = psiElement

  override fun equals(other: Any?): Boolean = other is SpringStereotypeBean && other.javaClass == javaClass && other.psiElement == psiElement

  override fun hashCode(): Int = psiElement.hashCode()
}

class SpringController(psiClass: PsiClass) : SpringStereotypeBean(psiClass) {
  companion object {

    /** Gives a controller for a class meta-annotated with @Controller (no registration needed). */
    @JvmField
    val META: JamClassMeta<SpringController> = object : JamClassMeta<SpringController>(SpringController::class.java, { ref ->
      SpringController(ref.psiElement as PsiClass)
    }) {
      override fun getJamElement(member: PsiClass): SpringController? =
        if (MetaAnnotationUtil.isMetaAnnotated(member, listOf("org.springframework.stereotype.Controller"))) SpringController(member) else null
    }
  }
}
