// Stand-in for the Spring MVC plug-in's providers: a method's request mapping, and the OpenAPI specification of one
// URL mapping (its path and one operation per HTTP method, named by the method that handles it).
@file:JvmName("SpringMvcProvidersKt")

package com.intellij.spring.mvc.providers

import com.intellij.jam.JamService
import com.intellij.microservices.oas.OasEndpointPath
import com.intellij.microservices.oas.OasOperation
import com.intellij.microservices.oas.OpenApiSpecification
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.psi.PsiMethod
import com.intellij.spring.mvc.mapping.UrlMappingElement
import com.intellij.spring.mvc.model.jam.RequestMapping
import org.jetbrains.uast.UMethod

fun getMethodMapping(method: UMethod): RequestMapping<PsiMethod>? =
  JamService.getJamService(method.javaPsi.project).getJamElement(RequestMapping.METHOD_JAM_KEY, method.javaPsi)

fun getMvcOpenApiSpecification(element: UrlMappingElement, target: UrlTargetInfo): OpenApiSpecification? {
  val operationId = (element.navigationTarget as? PsiMethod)?.name
  return OpenApiSpecification(listOf(OasEndpointPath(target.path.presentation, target.methods.map { OasOperation(it, operationId) })))
}
