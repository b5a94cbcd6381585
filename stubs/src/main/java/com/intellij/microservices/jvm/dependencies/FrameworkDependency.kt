// Stand-in for the host's framework dependency model: a starter dependency with Maven coordinates.
package com.intellij.microservices.jvm.dependencies

import com.intellij.ide.starters.shared.LibraryLink
import com.intellij.microservices.jvm.starters.WebStarterDependency

open class FrameworkDependencyCoordinates(val groupId: String, val artifactId: String, val version: String?, val scope: String?)

open class FrameworkDependency(
  id: String,
  title: String,
  description: String?,
  links: List<LibraryLink>,
  isDefault: Boolean,
  val coordinates: FrameworkDependencyCoordinates?,
) : WebStarterDependency(id, title, description, links, isDefault)
