// Stand-in for the properties-file plug-in: its file type, and properties PSI as plain data that the start or a test
// builds (a file of "key=value" properties and "#---" document separators; no parser).
package com.intellij.lang.properties

import com.intellij.icons.AllIcons
import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.PsiElement
import javax.swing.Icon

interface IProperty {
  val name: String?
  val key: String?
  val value: String?
  val psiElement: PsiElement
}

class PropertiesFileType private constructor() : FileType {
  override fun getName(): String = "Properties"
  override fun getDefaultExtension(): String = "properties"
  override fun getIcon(): Icon = AllIcons.placeholder("FileTypes.Properties")

  companion object {
    @JvmField
    val INSTANCE: PropertiesFileType = PropertiesFileType()
  }
}
