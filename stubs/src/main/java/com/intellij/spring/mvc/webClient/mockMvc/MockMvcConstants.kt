// Stand-in for the Spring MVC plug-in's MockMvc constants: the request builders named as HTTP methods.
package com.intellij.spring.mvc.webClient.mockMvc

object MockMvcConstants {
  class HttpMethodName(val method: String, val type: String)

  @JvmField
  val HTTP_METHOD_NAMES: List<HttpMethodName> =
    listOf("GET", "POST", "PUT", "PATCH", "DELETE", "OPTIONS", "HEAD").map { HttpMethodName(it.lowercase(), it) }
}
