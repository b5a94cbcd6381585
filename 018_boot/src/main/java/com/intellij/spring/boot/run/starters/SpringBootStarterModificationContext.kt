/*
 * Holds the starter lists and Spring Boot version that customizers and the modifier share, and
 * derives those lists from the full catalog and the user's selection. The added and removed lists
 * are mutable copies, so later steps can edit them.
 */
package com.intellij.spring.boot.run.starters

import com.intellij.microservices.jvm.dependencies.FrameworkDependenciesModificationContext
import com.intellij.microservices.jvm.dependencies.Version
import com.intellij.microservices.jvm.starters.WebStarterDependency

data class SpringBootStarterModificationContext(
  override val dependencies : Collection<WebStarterDependency>,
  override val existingDependencies : Collection<WebStarterDependency>,
  override val addedDependencies : ArrayList<WebStarterDependency>,
  override val removedDependencies : ArrayList<WebStarterDependency>,
  override val frameworkVersion: Version
) : FrameworkDependenciesModificationContext

internal fun prepareModificationContext(
  dependencies : Collection<WebStarterDependency>,
  selectedDependencies : Collection<WebStarterDependency>,
  frameworkVersion: Version
) : SpringBootStarterModificationContext {
  // Example: with catalog A and B default and C not, a selection of A and C gives existing [A, B],
  // removed [B] and added [C].
  val existingDependencies = dependencies.filter { it.isDefault() }
  val removedDependencies = existingDependencies.filter { it !in selectedDependencies }
  val addedDependencies = selectedDependencies.filter { !it.isDefault() }
  return SpringBootStarterModificationContext(
    dependencies,
    existingDependencies,
    ArrayList(addedDependencies),
    ArrayList(removedDependencies),
    frameworkVersion)
}
