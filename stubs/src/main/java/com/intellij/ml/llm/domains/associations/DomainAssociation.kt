// Stand-in for the AI assistant's domain associations (extension point com.intellij.ml.llm.domainAssociation): how the
// items of one domain lead to those of another (a repository to its entity, and back).
package com.intellij.ml.llm.domains.associations

import com.intellij.ml.llm.domains.DomainProvider
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.openapi.extensions.ExtensionPointName

/** The kind of an association: the common ones, or one a provider names. */
class DomainAssociationType(val name: String) {
  override fun equals(other: Any?): Boolean = other is DomainAssociationType && other.name == name
  override fun hashCode(): Int = name.hashCode()
  override fun toString(): String = name

  companion object {
    @JvmField val DEPENDS_ON: DomainAssociationType = DomainAssociationType("DEPENDS_ON")
    @JvmField val USED_BY: DomainAssociationType = DomainAssociationType("USED_BY")
  }
}

class DomainAssociationDescriptor<L, R>(val left: DomainProvider<L>?, val right: DomainProvider<R>?, val type: DomainAssociationType)

interface DomainAssociation<L, R> {
  fun getDescriptor(): DomainAssociationDescriptor<L, R>

  fun fetch(r: L, scope: DomainSearchScope): Set<R>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<DomainAssociation<*, *>> = ExtensionPointName("com.intellij.ml.llm.domainAssociation")
  }
}
