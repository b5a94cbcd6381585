// Stand-in for the microservices plug-in's OpenAPI model: endpoint paths with their operations (plain data).
package com.intellij.microservices.oas

data class OasOperation(val method: String, val operationId: String?)

data class OasEndpointPath(val path: String, val operations: List<OasOperation>)

data class OpenApiSpecification(val paths: List<OasEndpointPath>)
