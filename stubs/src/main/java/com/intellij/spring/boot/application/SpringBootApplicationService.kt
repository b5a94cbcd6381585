// Stand-in for the Spring Boot plug-in's application look-up: the @SpringBootApplication classes of a module (in the
// files its folders hold) and whether a class has a main method.
package com.intellij.spring.boot.application

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiModifier

class SpringBootApplicationService private constructor() {
  fun getSpringApplications(module: Module): List<PsiClass> =
    PsiManager.getInstance(module.project).files.filter { ModuleUtilCore.findModuleForFile(it) == module }
      .flatMap { file -> file.children.filterIsInstance<PsiClass>() }
      .filter { it.hasAnnotation("org.springframework.boot.autoconfigure.SpringBootApplication") }
      .sortedBy { it.qualifiedName }

  /** A "public static void main(String[])" method. */
  fun hasMainMethod(psiClass: PsiClass): Boolean = psiClass.methods.any {
    it.name == "main" && it.hasModifierProperty(PsiModifier.STATIC) && it.parameterList.parametersCount == 1
  }

  companion object {
    private val INSTANCE = SpringBootApplicationService()

    @JvmStatic
    fun getInstance(): SpringBootApplicationService = INSTANCE
  }
}
