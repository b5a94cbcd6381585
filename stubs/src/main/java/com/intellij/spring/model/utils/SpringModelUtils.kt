// Stand-in for the Spring plug-in's model helpers: a combined model of several models.
package com.intellij.spring.model.utils

import com.intellij.openapi.module.Module
import com.intellij.spring.CommonSpringModel
import com.intellij.spring.contexts.model.SpringModel

class SpringModelUtils private constructor() {
  fun getCombinedSpringModel(models: Set<CommonSpringModel>, module: Module?): SpringModel = SpringModel(LinkedHashSet(models), module)

  companion object {
    private val INSTANCE = SpringModelUtils()

    @JvmStatic
    fun getInstance(): SpringModelUtils = INSTANCE
  }
}
