// Stand-in for the Spring plug-in's autowiring: the injection points of a bean class (fields and parameters of
// methods and constructors annotated with @Autowired or @Inject, and the parameters of a class's only constructor),
// and the beans of a model that fit an injection point's type.
package com.intellij.spring.model.utils

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.PsiType
import com.intellij.psi.PsiVariable
import com.intellij.spring.contexts.model.SpringModel
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.SpringModelSearchParameters

object SpringAutowireUtil {
  private val AUTOWIRED = listOf("org.springframework.beans.factory.annotation.Autowired", "javax.inject.Inject", "jakarta.inject.Inject")

  private fun isAutowired(owner: PsiModifierListOwner): Boolean = AUTOWIRED.any { owner.hasAnnotation(it) }

  @JvmStatic
  fun getAnnotatedAutowiredMethods(psiClass: PsiClass): List<PsiMethod> = psiClass.methods.filter { isAutowired(it) }

  @JvmStatic
  fun getAnnotatedAutowiredFields(psiClass: PsiClass): List<PsiField> = psiClass.fields.filter { isAutowired(it) }

  /** The variables a bean gets its dependencies through. */
  @JvmStatic
  fun getInjectionPoints(bean: CommonSpringBean): List<PsiVariable> {
    val psiClass = bean.beanClass ?: return emptyList()
    val constructors = psiClass.methods.filter { it.isConstructor }
    val methods = getAnnotatedAutowiredMethods(psiClass) + constructors.singleOrNull().let { if (it == null || isAutowired(it)) emptyList() else listOf(it) }
    return getAnnotatedAutowiredFields(psiClass) + methods.flatMap { it.parameterList.parameters.toList() }
  }

  /** The type a bean must have for the injection point (the type itself here). */
  @JvmStatic
  fun getAutowiredType(type: PsiType): PsiType = type

  @JvmStatic
  fun getAutowiredBeansFor(injectionPoint: PsiModifierListOwner, type: PsiType, model: SpringModel): List<SpringBeanPointer<*>> {
    val psiClass = com.intellij.psi.util.PsiTypesUtil.getPsiClass(type) ?: return emptyList()
    return SpringModelSearchers.findBeans(model, SpringModelSearchParameters.byClass(psiClass))
  }
}
