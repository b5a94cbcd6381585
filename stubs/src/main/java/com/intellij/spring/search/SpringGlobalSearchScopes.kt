// Stand-in for the Spring plug-in's search scopes: a module's run-time class path.
package com.intellij.spring.search

import com.intellij.openapi.module.Module
import com.intellij.psi.search.GlobalSearchScope

object SpringGlobalSearchScopes {
  @JvmStatic
  fun runtime(module: Module): GlobalSearchScope = GlobalSearchScope.moduleRuntimeScope(module, false)
}
