// Stand-in for the AI assistant's domain commands (extension point com.intellij.ml.llm.domainCommand): a generation
// prompt offered for the items of the domain provider that provides it.
package com.intellij.ml.llm.domains.commands

import com.intellij.openapi.extensions.ExtensionPointName

interface LLMDomainCommand<T> {
  val providedBy: String
  val id: String
  val presentableName: String
  val generationPrompt: String
  val isPackable: Boolean get() = false

  fun isAvailable(context: Any): Boolean = true

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<LLMDomainCommand<*>> = ExtensionPointName("com.intellij.ml.llm.domainCommand")

    /** The registered commands of a provider that are offered for the context. */
    @JvmStatic
    fun availableCommands(providerId: String, context: Any): List<LLMDomainCommand<*>> =
      EP_NAME.extensionList.filter { it.providedBy == providerId && it.isAvailable(context) }
  }
}
