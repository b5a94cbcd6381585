// Stand-in for the host's Java element factory: makes class types.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public class PsiElementFactory {
  private final Project project;

  public PsiElementFactory(Project project) {
    this.project = project;
  }

  public PsiClassType createType(PsiClass aClass, PsiType... parameters) {
    return new PsiClassType(aClass, parameters);
  }

  /** The type of the named class; it resolves when the project knows the class. */
  public PsiClassType createTypeByFQClassName(String qualifiedName, GlobalSearchScope scope) {
    PsiClass aClass = JavaPsiFacade.getInstance(project).findClass(qualifiedName, scope);
    return aClass != null ? new PsiClassType(aClass) : new PsiClassType(qualifiedName);
  }
}
