// Stand-in for the Spring plug-in's bean declared by a member: a @Bean method (its type is the method's return type),
// registered under its SEM key by the stand-in SpringMvcSemContributor; and the JAM model of a module (its
// @Controller classes).
package com.intellij.spring.model.jam

import com.intellij.jam.JamBaseElement
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.semantic.SemKey
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.jam.stereotype.SpringController
import com.intellij.spring.model.utils.SpringModelSearchers

class JamPsiMemberSpringBean(member: PsiMember) : JamBaseElement<PsiMember>(PsiElementRef.real(member)), CommonSpringBean {
  override fun getBeanName(): String? = (psiElement as? PsiMethod)?.name

  override fun getBeanType(): PsiType? = (psiElement as? PsiMethod)?.returnType

  override fun getBeanClass(): PsiClass? = PsiTypesUtil.getPsiClass(beanType)

  override fun getModule(): Module? = ModuleUtilCore.findModuleForPsiElement(psiElement)

  override fun equals(other: Any?): Boolean = other is JamPsiMemberSpringBean && other.psiElement == psiElement

  override fun hashCode(): Int = psiElement.hashCode()

  companion object {
    @JvmField
    val PSI_MEMBER_SPRING_BEAN_JAM_KEY: SemKey<JamPsiMemberSpringBean> = SemKey.createKey("JamPsiMemberSpringBean")
  }
}

class SpringJamModel private constructor(private val module: Module) {
  /** The module's controllers whose file lies in the scope. */
  fun getControllers(scope: GlobalSearchScope): List<SpringController> =
    SpringModelSearchers.moduleClasses(module).filter { scope.contains(it.containingFile) }.mapNotNull { SpringController.META.getJamElement(it) }

  companion object {
    @JvmStatic
    fun getModel(module: Module): SpringJamModel = SpringJamModel(module)
  }
}
