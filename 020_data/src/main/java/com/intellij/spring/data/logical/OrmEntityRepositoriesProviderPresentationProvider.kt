package com.intellij.spring.data.logical

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.spring.SpringApiIcons
import javax.swing.Icon

/** Shows the "Repositories" container of an ORM entity with the Spring Data icon. */
class OrmEntityRepositoriesProviderPresentationProvider : PresentationProvider<OrmEntityRepositoriesProvider>() {
  override fun getName(t: OrmEntityRepositoriesProvider): String = t.containerName

  override fun getIcon(t: OrmEntityRepositoriesProvider): Icon = SpringApiIcons.SpringData
}
