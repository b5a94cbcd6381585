// Stand-in for the host's Java PSI facade: the project's Java classes (sources and libraries) by qualified name.
// There is no index: the classes are the ones put in with addClass (by the start or a test).
package com.intellij.psi;

import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.file.PsiPackageImpl;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JavaPsiFacade {
  private final Project project;
  private final Map<String, PsiClass> classes = new ConcurrentHashMap<>();

  public JavaPsiFacade(Project project) {
    this.project = project;
  }

  public static JavaPsiFacade getInstance(Project project) {
    return project.getService(JavaPsiFacade.class);
  }

  /** The classes put in with addClass (what the host would find through its index). */
  public java.util.Collection<PsiClass> getKnownClasses() {
    return java.util.List.copyOf(classes.values());
  }

  public PsiElementFactory getElementFactory() {
    return new PsiElementFactory(project);
  }

  public Project getProject() {
    return project;
  }

  /** Makes the class known to the project (a library class too: the library tracker is raised). */
  public void addClass(PsiClass aClass) {
    classes.put(aClass.getQualifiedName(), aClass);
    JavaLibraryModificationTracker.getInstance(project).incModificationCount();
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    PsiClass found = classes.get(qualifiedName);
    return found != null && scope.contains(found) ? found : null;
  }

  /** The classes of that name in the scope (one at most here: classes are known by name). */
  public PsiClass[] findClasses(String qualifiedName, GlobalSearchScope scope) {
    PsiClass found = findClass(qualifiedName, scope);
    return found == null ? PsiClass.EMPTY_ARRAY : new PsiClass[]{found};
  }

  /** The package, when some known class lies in it or in one of its subpackages. */
  public PsiPackage findPackage(String qualifiedName) {
    String prefix = qualifiedName + ".";
    for (String name : classes.keySet()) {
      if (name.startsWith(prefix)) {
        return new PsiPackageImpl(qualifiedName) {
          @Override
          public Project getProject() {
            return project;
          }
        };
      }
    }
    return null;
  }
}
