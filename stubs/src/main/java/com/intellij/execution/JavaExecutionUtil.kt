// Stand-in for the host's Java run helpers: the class a main-class name denotes.
package com.intellij.execution

import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope

object JavaExecutionUtil {
  @JvmStatic
  fun findMainClass(project: Project, mainClassName: String, scope: GlobalSearchScope): PsiClass? =
    JavaPsiFacade.getInstance(project).findClass(mainClassName, scope)
}
