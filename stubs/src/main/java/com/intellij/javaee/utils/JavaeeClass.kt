// Stand-in for the host's Java EE class names: one class under its javax and its jakarta name; the jakarta one where the
// element's project has it on its class path.
package com.intellij.javaee.utils

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.psi.PsiElement

class JavaeeClass(val javaxFqn: String, val jakartaFqn: String) {
  fun fqn(context: PsiElement): String = if (JavaLibraryUtil.hasLibraryClass(context.project, jakartaFqn)) jakartaFqn else javaxFqn
}
