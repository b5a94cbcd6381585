/*
 * Supplies the Maven side of the starters inlay hints: the base class asks it where in a pom the
 * hint belongs, and for its settings key.
 */
package com.intellij.spring.boot.run.maven

import com.intellij.codeInsight.hints.NoSettings
import com.intellij.codeInsight.hints.SettingsKey
import com.intellij.jam.model.util.JamCommonUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlElementType
import com.intellij.psi.xml.XmlToken
import com.intellij.spring.boot.run.starters.SpringBootStartersInlayHintsProviderBase
import org.jetbrains.idea.maven.dom.model.MavenDomProjectModel

internal class SpringBootStartersMavenInlayHintsProvider : SpringBootStartersInlayHintsProviderBase() {
  override fun isDependenciesElement(element: PsiElement, file: PsiFile): Boolean {
    val root = JamCommonUtil.getRootElement(file, MavenDomProjectModel::class.java) ?: return false
    // Matches the first '>' token among the dependencies tag's children, which ends the opening
    // tag. It gives false when the file has no Maven root or no dependencies tag.
    return element == root.dependencies.xmlTag?.children?.find { it is XmlToken && it.tokenType == XmlElementType.XML_TAG_END }
  }

  override fun getKey(): SettingsKey<NoSettings> = INLAY_HINT_KEY
}
