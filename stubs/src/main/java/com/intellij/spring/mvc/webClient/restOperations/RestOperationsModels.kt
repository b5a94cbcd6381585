// Stand-in for the Spring MVC plug-in's RestOperations and TestRestTemplate models (see SpringWebClientModels.kt).
package com.intellij.spring.mvc.webClient.restOperations

import com.intellij.spring.mvc.webClient.UastChainWebClientModel

object RestOperationsModel : UastChainWebClientModel(setOf("rootUri"))

object TestRestTemplateModel : UastChainWebClientModel(setOf("rootUri"))
