// Stand-in for the Spring MVC plug-in's client models, one per client API (see SpringWebClientModels.kt).
package com.intellij.spring.mvc.webClient.restClient

import com.intellij.spring.mvc.webClient.UastChainWebClientModel

object RestClientModel : UastChainWebClientModel(setOf("create", "baseUrl"))
