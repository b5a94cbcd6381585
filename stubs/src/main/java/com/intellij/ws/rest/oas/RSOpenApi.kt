// Stand-in for the REST plug-in's OpenAPI export: one path with the target's HTTP methods, named by the resource method.
package com.intellij.ws.rest.oas

import com.intellij.microservices.oas.OasEndpointPath
import com.intellij.microservices.oas.OasOperation
import com.intellij.microservices.oas.OpenApiSpecification
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo

fun RSHttpMappingInfo.getRSOpenApiSpecification(target: UrlTargetInfo): OpenApiSpecification? {
  if (!isValid) return null
  return OpenApiSpecification(listOf(OasEndpointPath(target.path.presentation, target.methods.map { OasOperation(it, mapping.psiElement.name) })))
}
