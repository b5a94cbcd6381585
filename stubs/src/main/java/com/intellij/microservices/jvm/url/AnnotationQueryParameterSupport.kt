// Stand-in for the microservices plug-in's query parameters read from annotated method parameters: each parameter of the
// declaring method that carries the annotation is a query parameter, named by the annotation's value or the parameter.
package com.intellij.microservices.jvm.url

import com.intellij.microservices.url.UrlQueryParameter
import com.intellij.microservices.url.references.UrlPathSpecification
import com.intellij.psi.PsiLiteral
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod

class AnnotationQueryParameterSupport(val specification: UrlPathSpecification, val annotationFqn: String) {
  fun getParametersFromDeclarationContext(declaration: PsiElement?): List<UrlQueryParameter> {
    val method = declaration as? PsiMethod ?: return emptyList()
    return method.parameterList.parameters.mapNotNull { parameter ->
      val annotation = parameter.modifierList?.annotations?.firstOrNull { it.qualifiedName == annotationFqn } ?: return@mapNotNull null
      val value = annotation.findDeclaredAttributeValue("value")
      val name = (value as? PsiLiteral)?.value as? String ?: parameter.name
      UrlQueryParameter(name, parameter)
    }
  }
}
