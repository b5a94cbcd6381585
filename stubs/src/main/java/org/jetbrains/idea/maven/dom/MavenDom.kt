// Stand-in for the host's Maven DOM helpers: the POM model of a pom.xml file, and property look-up.
package org.jetbrains.idea.maven.dom

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import org.jetbrains.idea.maven.dom.model.MavenDomProjectModel
import org.jetbrains.idea.maven.dom.model.MavenDomProperties

object MavenDomUtil {
  @JvmStatic
  fun getMavenDomProjectModel(project: Project, file: VirtualFile): MavenDomProjectModel? =
    (PsiManager.getInstance(project).findFile(file) as? XmlFile)?.let(::getMavenDomModel)

  @JvmStatic
  fun getMavenDomModel(file: XmlFile): MavenDomProjectModel? = file.rootTag?.takeIf { it.name == "project" }?.let { MavenDomProjectModel(file) }
}

object MavenDomProjectProcessorUtils {
  @JvmStatic
  fun findProperty(properties: MavenDomProperties, propertyName: String): XmlTag? = properties.xmlTag?.findFirstSubTag(propertyName)
}
