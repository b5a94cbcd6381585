// Stand-in for the Spring MVC plug-in's WebClient model (see SpringWebClientModels.kt).
package com.intellij.spring.mvc.functional.webClient.functional

import com.intellij.spring.mvc.webClient.UastChainWebClientModel

object FunctionalWebClientModel : UastChainWebClientModel(setOf("create", "baseUrl"))
