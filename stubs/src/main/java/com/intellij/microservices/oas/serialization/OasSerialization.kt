// Stand-in for the microservices plug-in's OpenAPI export: specifications merged path by path, and a draft written as
// OpenAPI JSON to "openapi-draft.json" in the project's folder (no editor is opened here).
package com.intellij.microservices.oas.serialization

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.microservices.oas.OasEndpointPath
import com.intellij.microservices.oas.OpenApiSpecification
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path

/** One specification with the paths of all; the operations of a path written in several are joined. */
fun squashOpenApiSpecifications(specifications: List<OpenApiSpecification>): OpenApiSpecification =
  OpenApiSpecification(specifications.flatMap { it.paths }.groupBy { it.path }.map { (path, paths) ->
    OasEndpointPath(path, paths.flatMap { it.operations }.distinct())
  })

fun exportOasDraft(specification: OpenApiSpecification, project: Project): Path {
  val paths = LinkedHashMap<String, Any>()
  for (endpoint in specification.paths) {
    paths["/" + endpoint.path.trimStart('/')] = endpoint.operations.associate { it.method.lowercase() to mapOf("operationId" to it.operationId) }
  }
  val file = Path.of(project.basePath!!, "openapi-draft.json")
  Files.writeString(file, ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(mapOf("openapi" to "3.0.1", "paths" to paths)))
  return file
}
