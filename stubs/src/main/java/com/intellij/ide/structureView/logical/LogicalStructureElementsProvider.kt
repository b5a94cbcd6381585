// Stand-in for the host's logical-structure providers (extension point com.intellij.logicalStructureElementsProvider):
// the child elements a provider gives for a parent model. Containers and properties are named by properties.
package com.intellij.ide.structureView.logical

import com.intellij.openapi.extensions.ExtensionPointName

interface LogicalStructureElementsProvider<P, C> {
  fun getElements(parent: P): List<C?>

  fun isApplicable(parent: P): Boolean = true

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<LogicalStructureElementsProvider<*, *>> = ExtensionPointName("com.intellij.logicalStructureElementsProvider")
  }
}

/** Gives its elements under a container node of the given name. */
interface ContainerElementsProvider<P, C> : LogicalStructureElementsProvider<P, C> {
  val containerName: String
}

/** Gives its elements as a named property of the parent. */
interface PropertyElementProvider<P, C> : LogicalStructureElementsProvider<P, C> {
  val propertyName: String?
}

/** Gives elements of another model (e.g. an entity's repositories) under a container node of the given name. */
interface ExternalElementsProvider<P, C> : ContainerElementsProvider<P, C>

/** Gives its elements grouped (group to elements) under a container node; the elements are the groups' elements. */
interface ContainerGroupedElementsProvider<P, G, C> : ContainerElementsProvider<P, C> {
  fun getGroupedElements(parent: P): LinkedHashMap<G, List<C>>

  override fun getElements(parent: P): List<C?> = getGroupedElements(parent).values.flatten()
}
