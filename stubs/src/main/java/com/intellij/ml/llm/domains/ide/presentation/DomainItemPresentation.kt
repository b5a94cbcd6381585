// Stand-in for the AI assistant's item presentation: the name and icon an item is shown with.
package com.intellij.ml.llm.domains.ide.presentation

import javax.swing.Icon

interface DomainItemPresentation {
  val name: String

  fun getIcon(unused: Boolean): Icon
}

interface PresentableProvider<T> {
  fun getItemPresentation(item: T): DomainItemPresentation
}
