// Stand-in for the Spring Boot plug-in's condition evaluation context: the class being evaluated, its module, and the
// lazily computed context (here unused beyond being held).
package com.intellij.spring.boot.model.autoconfigure.conditions

import com.intellij.openapi.module.Module
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.psi.PsiClass

open class ConditionalOnEvaluationContextBase(
  val sourceElement: PsiClass,
  val module: Module,
  val activeProfiles: Set<String>?,
  val configFiles: NotNullLazyValue<out List<*>>,
  val userData: Any?,
)
