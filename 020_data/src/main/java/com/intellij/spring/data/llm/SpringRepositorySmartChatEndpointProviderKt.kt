/*
 * Defines one chat endpoint for the repositories provider. It looks up repository beans by exact
 * name equality, so matching is case-sensitive and unnamed beans never match a non-null argument.
 */
package com.intellij.spring.data.llm

import com.intellij.ml.llm.domains.ide.providers.DomainProviderEndpoint
import com.intellij.spring.model.SpringBeanPointer

internal val ENDPOINTS: List<DomainProviderEndpoint<SpringBeanPointer<*>>> = listOf(
  DomainProviderEndpoint(
    providerId = SpringRepositoriesProvider.ID,
    endpointId = "get_repository_by_name",
    description = "Returns repository by name",
    argLabel = "repository name",
    descriptionKey = "domains.spring.component.by.name.endpoint",
  ) { item, value -> item.name == value },
)
