// Stand-in for the host's "open the sources the data context points at": navigates the context's navigatable.
package com.intellij.util

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.getData

object OpenSourceUtil {
  @JvmStatic
  fun openSourcesFrom(context: DataContext, requestFocus: Boolean) {
    val navigatable = context.getData(CommonDataKeys.NAVIGATABLE) ?: return
    if (navigatable.canNavigate()) navigatable.navigate(requestFocus)
  }
}
