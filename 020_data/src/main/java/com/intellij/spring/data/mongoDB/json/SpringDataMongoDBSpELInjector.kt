/*
 * Injects SpringMongoDBJsonLanguage into string hosts once the base injector's checks pass and the
 * project has Spring Data MongoDB support. A host qualifies in one of two ways. It may be a value
 * inside an annotation listed in INJECTION_PLACES, limited to that annotation's listed attributes.
 * Or it may sit inside a constructor call whose class resolves to BasicQuery.
 */
package com.intellij.spring.data.mongoDB.json

import com.intellij.lang.Language
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.spring.data.injectors.SpringDataQLInjectorBase
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils
import org.jetbrains.uast.UAnnotation
import org.jetbrains.uast.UAnnotationUtils
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UastCallKind
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.toUElement

class SpringDataMongoDBSpELInjector : SpringDataQLInjectorBase() {

  /**
   * Both the base availability check and the project-level MongoDB support check must hold.
   */
  override fun isAvailable(context : PsiElement) : Boolean = super.isAvailable(context) && SpringDataMongoDbUtils.hasSpringDataMongoDbSupport(context.project)

  override fun isSuitableForInjection(host : PsiLanguageInjectionHost) : Boolean = isSuitableAnnotationHost(host) || isBasicQueryConstructor(host)

  override fun getLanguageToInject(host: PsiLanguageInjectionHost): Language = SpringMongoDBJsonLanguage

  private fun isSuitableAnnotationHost(host : PsiLanguageInjectionHost) : Boolean {
    // A null result means the host is not inside an annotation attribute, so no injection happens.
    val (psiAnnotation, paramName) = UAnnotationUtils.getContainingUAnnotationEntry(host.toUElement()) ?: return false
    if (!INJECTION_PLACES.containsKey(psiAnnotation.qualifiedName)) return false

    val allowedNames = getAttributesToInjectInto(psiAnnotation)
    // A null attribute name is accepted without consulting allowedNames.
    return paramName == null || paramName in allowedNames
  }

  private fun isBasicQueryConstructor(host: PsiElement): Boolean {
    if (host !is PsiLanguageInjectionHost) return false

    val uElement = host.toUElement() ?: return false
    // Strict lookup skips the host itself and takes the nearest enclosing call; that call must be
    // a constructor call.
    val uExpression = uElement.getParentOfType(UCallExpression::class.java, true) ?: return false
    if (uExpression.kind != UastCallKind.CONSTRUCTOR_CALL) return false

    // An unresolvable class reference rejects the host.
    val resolvedClass = uExpression.classReference?.resolve() as? PsiClass ?: return false
    return resolvedClass.qualifiedName == "org.springframework.data.mongodb.core.query.BasicQuery"
  }

  private fun getAttributesToInjectInto(psiAnnotation : UAnnotation) : List<String> {
    // A missing qualified name or missing map entry yields an empty list, so only a null attribute
    // name can then pass.
    val qualifiedName = psiAnnotation.qualifiedName ?: return emptyList()
    return INJECTION_PLACES.get(qualifiedName) ?: emptyList()
  }

}
