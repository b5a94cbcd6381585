// Stand-in for the AI assistant's provider endpoint: the items of a domain provider that match the argument.
package com.intellij.ml.llm.domains.ide.providers

import com.intellij.ml.llm.domains.DomainProvider
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.ml.llm.smartChat.endpoints.SmartChatEndpoint

class DomainProviderEndpoint<T>(
  val providerId: String,
  override val endpointId: String,
  val description: String,
  val argLabel: String,
  val descriptionKey: String,
  private val matcher: (T, String) -> Boolean,
) : SmartChatEndpoint {
  @Suppress("UNCHECKED_CAST")
  override fun call(scope: DomainSearchScope, argument: String): List<Any?> {
    val provider = DomainProvider.findById(providerId) as DomainProvider<T>? ?: return emptyList()
    return provider.getItems(scope).filter { matcher(it, argument) }
  }
}
