// Stand-in for the Spring plug-in's search scopes: a module's runtime class path.
package com.intellij.spring.search

import com.intellij.openapi.module.Module
import com.intellij.psi.search.GlobalSearchScope

object SpringGlobalSearchScopes {
  @JvmStatic
  @JvmOverloads
  fun runtime(module: Module, includeTests: Boolean = false): GlobalSearchScope = GlobalSearchScope.moduleRuntimeScope(module, includeTests)
}
