// Stand-in for the AI assistant's context mapper: a provider that also turns its items into contexts for the model.
package com.intellij.ml.llm.domains.mapper

import com.intellij.ml.llm.domains.DomainProvider
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.ml.llm.domains.context.DomainItemContext

interface DomainProviderContextMapper<T> : DomainProvider<T> {
  fun asContext(t: T, scope: DomainSearchScope): DomainItemContext
}
