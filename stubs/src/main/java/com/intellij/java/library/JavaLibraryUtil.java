// Stand-in for the host's Java library look-up: whether a class is on the project's class path (see JavaPsiFacade).
package com.intellij.java.library;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

public final class JavaLibraryUtil {
  private JavaLibraryUtil() {
  }

  public static boolean hasLibraryClass(Project project, String classFqn) {
    if (project == null) return false;
    return JavaPsiFacade.getInstance(project).findClass(classFqn, GlobalSearchScope.allScope(project)) != null;
  }

  public static boolean hasLibraryClass(com.intellij.openapi.module.Module module, String classFqn) {
    return module != null && hasLibraryClass(module.getProject(), classFqn);
  }
}
