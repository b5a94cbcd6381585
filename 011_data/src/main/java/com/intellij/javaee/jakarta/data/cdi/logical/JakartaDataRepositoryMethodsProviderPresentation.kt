/*
 * Gives the repository-methods container a fixed name and the method-reference icon.
 */
package com.intellij.javaee.jakarta.data.cdi.logical

import com.intellij.icons.AllIcons
import com.intellij.ide.structureView.logical.model.LogicalContainerPresentationProvider

import javax.swing.Icon

internal class JakartaDataRepositoryMethodsProviderPresentation : LogicalContainerPresentationProvider<JakartaDataRepositoryMethodsProvider?>() {

  override fun getName(t: JakartaDataRepositoryMethodsProvider?): String? {
    // The name ignores t, which may be null.
    return "Repository methods"
  }

  override fun getIcon(t: JakartaDataRepositoryMethodsProvider?): Icon? {
    return AllIcons.Nodes.MethodReference
  }

}
