/*
 * Lists a repository bean's query methods for the LLM context. Each method that SpringDataUtil
 * counts as a query method, or that has a query annotation, becomes a formatted signature paired
 * with its custom query annotation text.
 */
package com.intellij.spring.data.llm

import com.intellij.jam.JamService
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.util.PsiFormatUtil
import com.intellij.spring.data.commons.model.jam.SpringCustomQueryAnnotation
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.jpa.SpringDataJpaUtil
import com.intellij.spring.model.SpringBeanPointer

internal fun SpringBeanPointer<*>.getMethodNames(): Set<RepositoryMethod> {
  // A pointer without a bean class gives an empty set.
  val beanClass = beanClass ?: return setOf()
  return beanClass.methods
    .filter { SpringDataUtil.isQueryMethod(it) || SpringDataJpaUtil.hasQueryAnnotation(it) }
    .map { repositoryMethod(it) }.toSet()
}

private fun repositoryMethod(method: PsiMethod): RepositoryMethod {
  val jamElement = JamService.getJamService(method.project)
    .getJamElement(SpringCustomQueryAnnotation.JAM_KEY, method) as? SpringCustomQueryAnnotation
  // Uses an empty string, not null, when no custom query annotation is found.
  val annotationText = jamElement?.annotation?.text ?: ""
  // Formats the name, then the parameters, then the return type. Each parameter shows its name and
  // type.
  val methodPresentation = PsiFormatUtil.formatMethod(
    method,
    PsiSubstitutor.EMPTY,
    PsiFormatUtil.SHOW_NAME or PsiFormatUtil.SHOW_TYPE or PsiFormatUtil.TYPE_AFTER or PsiFormatUtil.SHOW_PARAMETERS,
    PsiFormatUtil.SHOW_NAME or PsiFormatUtil.SHOW_TYPE)
  return RepositoryMethod(methodPresentation, annotationText)
}
