// Stand-in for the AI assistant's smart-chat endpoints (extension point com.intellij.ml.llm.smartChatEndpointProvider):
// named look-ups the chat can call with one argument.
package com.intellij.ml.llm.smartChat.endpoints

import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.openapi.extensions.ExtensionPointName

interface SmartChatEndpoint {
  val endpointId: String

  fun call(scope: DomainSearchScope, argument: String): List<Any?>
}

abstract class SmartChatEndpointProvider {
  abstract val endpoints: List<SmartChatEndpoint>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<SmartChatEndpointProvider> = ExtensionPointName("com.intellij.ml.llm.smartChatEndpointProvider")

    /** The registered endpoint with the id. */
    @JvmStatic
    fun findEndpoint(endpointId: String): SmartChatEndpoint? =
      EP_NAME.extensionList.flatMap { it.endpoints }.firstOrNull { it.endpointId == endpointId }
  }
}
