/*
 * Gives the shared dependencies inlay collector the Spring Boot handler id, icon and localized
 * label, and leaves the choice of which elements get the hint to subclasses.
 */
package com.intellij.spring.boot.run.starters

import com.intellij.microservices.jvm.dependencies.FrameworkDependenciesInlayHintsCollectorBase
import com.intellij.openapi.editor.Editor
import com.intellij.spring.boot.run.SpringBootRunBundle
import com.intellij.spring.boot.run.SpringBootRunIcons
import javax.swing.Icon

internal abstract class SpringBootStartersInlayHintsCollector(editor: Editor, inPreview: Boolean) : FrameworkDependenciesInlayHintsCollectorBase(editor, inPreview) {
  override fun getHandlerName(): String = "spring.boot.generate.starters.handler"
  override fun getIcon(): Icon = SpringBootRunIcons.InlaySpring
  override fun getInlayText(): String = SpringBootRunBundle.message("action.Spring.Boot.Generate.Starters.Action.text")
}
