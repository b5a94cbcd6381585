// Stand-in for the Spring Boot plug-in's auto-configuration model: the context conditions are evaluated in, and the
// configuration classes an auto-configuration brings in (the class and the classes its @Import names).
package com.intellij.spring.boot.model.autoconfigure

import com.intellij.openapi.module.Module
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.spring.boot.model.autoconfigure.conditions.ConditionalOnEvaluationContextBase
import com.intellij.spring.boot.model.autoconfigure.jam.EnableAutoConfiguration

object AutoConfigClassCollector {
  @JvmStatic
  fun collectConfigurationClasses(enableAutoConfiguration: EnableAutoConfiguration?, context: ConditionalOnEvaluationContextBase): List<PsiClass> {
    val root = context.sourceElement
    val imported = root.getAnnotation("org.springframework.context.annotation.Import")?.findDeclaredAttributeValue("value")?.text
      ?.split(',', '{', '}')?.map { it.trim().removeSuffix(".class") }?.filter { it.isNotEmpty() }
      ?.mapNotNull { JavaPsiFacade.getInstance(context.module.project).findClass(it, context.module.getModuleRuntimeScope(false)) }
      ?: emptyList()
    return listOf(root) + imported
  }
}
