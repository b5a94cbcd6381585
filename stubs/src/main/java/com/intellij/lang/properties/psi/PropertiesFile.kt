// Stand-in for the properties-file plug-in's PSI file: its properties in order (see Properties.kt).
package com.intellij.lang.properties.psi

import com.intellij.lang.properties.IProperty
import com.intellij.lang.properties.psi.impl.PropertyImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.source.PsiFileImpl

interface PropertiesFile {
  val properties: List<IProperty>
  fun getVirtualFile(): VirtualFile?
}

class PropertiesFileImpl(project: Project, name: String, directory: PsiDirectory?) : PsiFileImpl(project, name, null, directory), PropertiesFile {
  override val properties: List<IProperty> get() = children.filterIsInstance<PropertyImpl>()

  /** Appends "key=value" lines. */
  fun property(key: String, value: String): PropertiesFileImpl = apply { add(PropertyImpl(key, value)) }

  /** Appends a line that starts a new document. */
  fun documentSeparator(text: String = "#---"): PropertiesFileImpl = apply { add(PsiElementBase(text)) }
}
