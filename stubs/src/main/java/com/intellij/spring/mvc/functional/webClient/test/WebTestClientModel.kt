// Stand-in for the Spring MVC plug-in's WebTestClient model (see SpringWebClientModels.kt).
package com.intellij.spring.mvc.functional.webClient.test

import com.intellij.spring.mvc.webClient.UastChainWebClientModel

object WebTestClientModel : UastChainWebClientModel(setOf("bindToServer", "baseUrl"))
