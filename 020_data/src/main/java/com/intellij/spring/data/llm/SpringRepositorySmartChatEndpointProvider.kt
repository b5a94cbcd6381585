/*
 * Hands the shared ENDPOINTS list to the smart-chat endpoint framework. The getter returns that
 * same list every time.
 */
package com.intellij.spring.data.llm

import com.intellij.ml.llm.smartChat.endpoints.SmartChatEndpoint
import com.intellij.ml.llm.smartChat.endpoints.SmartChatEndpointProvider

class SpringRepositorySmartChatEndpointProvider : SmartChatEndpointProvider() {
  override val endpoints: List<SmartChatEndpoint>
    get() = ENDPOINTS


}
