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
