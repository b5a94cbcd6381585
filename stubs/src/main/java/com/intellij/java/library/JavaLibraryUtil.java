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

  /** The Maven coordinates ("group:artifact") of the project's libraries (the project model's library table, which the
   * start or a test fills). */
  public static final class LibraryJars {
    private final java.util.Set<String> coordinates = java.util.concurrent.ConcurrentHashMap.newKeySet();
  }

  public static void addLibraryJar(Project project, String mavenCoordinates) {
    project.getService(LibraryJars.class).coordinates.add(mavenCoordinates);
    JavaLibraryModificationTracker.getInstance(project).incModificationCount();
  }

  public static boolean hasLibraryJar(Project project, String mavenCoordinates) {
    return project != null && project.getService(LibraryJars.class).coordinates.contains(mavenCoordinates);
  }

  public static boolean hasLibraryJar(com.intellij.openapi.module.Module module, String mavenCoordinates) {
    return module != null && hasLibraryJar(module.getProject(), mavenCoordinates);
  }
}
