// Stand-in for the host's Maven POM DOM: views of a pom.xml's tags (project, dependencies, dependency management,
// properties) that read and write the XML tree.
package org.jetbrains.idea.maven.dom.model

import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.util.xml.DomElement
import com.intellij.util.xml.GenericDomValue

/** A view of the child tag [name] of [parent]'s tag, created on demand. */
abstract class MavenDomChild(private val parent: () -> XmlTag?, private val ensureParentTag: () -> XmlTag, private val name: String) : DomElement {
  override val xmlTag: XmlTag? get() = parent()?.findFirstSubTag(name)

  fun ensureTagExists(): XmlTag = xmlTag ?: ensureParentTag().let { p -> p.createChildTag(name, p.namespace, null, false).also { p.add(it) } }

  protected fun value(tagName: String) = GenericDomValue<String>({ xmlTag }, ::ensureTagExists, tagName)
}

class MavenDomProjectModel(val file: XmlFile) : DomElement {
  override val xmlTag: XmlTag? get() = file.rootTag
  private fun root(): XmlTag = file.rootTag ?: error("pom.xml has no <project>")

  val dependencies: MavenDomDependencies get() = MavenDomDependencies({ xmlTag }, ::root)
  val dependencyManagement: MavenDomDependencyManagement get() = MavenDomDependencyManagement({ xmlTag }, ::root)
  val properties: MavenDomProperties get() = MavenDomProperties({ xmlTag }, ::root)
}

class MavenDomDependencyManagement(parent: () -> XmlTag?, ensure: () -> XmlTag) : MavenDomChild(parent, ensure, "dependencyManagement") {
  val dependencies: MavenDomDependencies get() = MavenDomDependencies({ xmlTag }, ::ensureTagExists)
}

class MavenDomDependencies(parent: () -> XmlTag?, ensure: () -> XmlTag) : MavenDomChild(parent, ensure, "dependencies") {
  val dependencies: List<MavenDomDependency>
    get() = xmlTag?.findSubTags("dependency")?.map { tag -> MavenDomDependency({ tag }) } ?: emptyList()

  fun addDependency(): MavenDomDependency {
    val owner = ensureTagExists()
    val tag = owner.createChildTag("dependency", owner.namespace, null, false)
    owner.add(tag)
    return MavenDomDependency({ tag })
  }
}

class MavenDomDependency(private val tag: () -> XmlTag) : DomElement {
  override val xmlTag: XmlTag get() = tag()
  val groupId: GenericDomValue<String> get() = GenericDomValue(tag, tag, "groupId")
  val artifactId: GenericDomValue<String> get() = GenericDomValue(tag, tag, "artifactId")
  val version: GenericDomValue<String> get() = GenericDomValue(tag, tag, "version")
  val type: GenericDomValue<String> get() = GenericDomValue(tag, tag, "type")
  val scope: GenericDomValue<String> get() = GenericDomValue(tag, tag, "scope")
}

class MavenDomProperties(parent: () -> XmlTag?, ensure: () -> XmlTag) : MavenDomChild(parent, ensure, "properties")
