/*
 * Presents a Spring bean pointer as a domain item. The label is the bean name, or an empty string
 * when unnamed, and the icon is always the Spring bean icon, whatever the flag.
 */
package com.intellij.spring.data.llm

import com.intellij.ml.llm.domains.ide.presentation.DomainItemPresentation
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.model.SpringBeanPointer
import org.jetbrains.annotations.Nls
import javax.swing.Icon

internal class RepositoryItemPresentation(val item: SpringBeanPointer<*>) : DomainItemPresentation {
  override val name: @Nls(capitalization = Nls.Capitalization.Sentence) String = item.name ?: ""

  override fun getIcon(unused: Boolean): Icon {
    return SpringApiIcons.SpringBean
  }
}
