/*
 * Decides whether Spring MVC live templates apply at the caret. It finds the element at the
 * template's start offset and walks up to its enclosing class. The context holds only when that
 * class is a controller.
 */
package com.intellij.spring.mvc.template

import com.intellij.codeInsight.template.TemplateActionContext
import com.intellij.codeInsight.template.TemplateContextType
import com.intellij.openapi.project.DumbService
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.spring.mvc.SpringControllerUtils
import com.intellij.spring.mvc.SpringMvcBundle

class SpringMvcTemplateContextType : TemplateContextType(SpringMvcBundle.message("mvc.framework.name")) {
  override fun isInContext(templateActionContext: TemplateActionContext): Boolean {
    val psiFile = templateActionContext.file
    val project = psiFile.project
    // While the project is indexing, the context is reported as absent and the controller lookup
    // is never run.
    if (DumbService.isDumb(project)) return false
    val psiElementAtCaret = psiFile.findElementAt(templateActionContext.startOffset) ?: return false

    // The search starts at the caret element itself and stops at a PsiMethod, so a caret inside a
    // method body gives null and false.
    val parentOfType = PsiTreeUtil.getParentOfType(psiElementAtCaret, PsiClass::class.java, false, PsiMethod::class.java) ?: return false
    return SpringControllerUtils.isController(parentOfType)
  }
}
