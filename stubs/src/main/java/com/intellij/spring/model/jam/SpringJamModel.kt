// Stand-in for the Spring plug-in's JAM model of a module: its @Controller classes.
package com.intellij.spring.model.jam

import com.intellij.openapi.module.Module
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.model.jam.stereotype.SpringController
import com.intellij.spring.model.utils.SpringModelSearchers

class SpringJamModel private constructor(private val module: Module) {
  /** The module's controllers whose file lies in the scope. */
  fun getControllers(scope: GlobalSearchScope): List<SpringController> =
    SpringModelSearchers.moduleClasses(module).filter { scope.contains(it.containingFile) }.mapNotNull { SpringController.META.getJamElement(it) }

  companion object {
    @JvmStatic
    fun getModel(module: Module): SpringJamModel = SpringJamModel(module)
  }
}
