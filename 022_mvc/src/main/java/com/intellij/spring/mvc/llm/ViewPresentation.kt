/*
 * Presents a view file by its name, read once at construction inside a read action, and by the
 * file's own icon.
 */
package com.intellij.spring.mvc.llm

import com.intellij.ml.llm.domains.ide.presentation.DomainItemPresentation
import com.intellij.openapi.application.ReadAction
import com.intellij.psi.PsiFile
import javax.swing.Icon

class ViewPresentation(val item: PsiFile) : DomainItemPresentation {
  override val name: String = ReadAction.compute<String, RuntimeException> { item.name }

  override fun getIcon(unused: Boolean): Icon {
    return item.getIcon(0)
  }
}
