// Stand-in for the host's Java library look-up: whether a class is on the project's class path (see JavaPsiFacade), and the
// library jars on a module's class path (see ModuleRootManager).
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

  /** Whether the module's class path holds the jar of these Maven coordinates ("group:artifact"). */
  public static boolean hasLibraryJar(com.intellij.openapi.module.Module module, String mavenCoords) {
    return module != null && (getLibraryVersion(module, mavenCoords) != null || hasLibraryJar(module.getProject(), mavenCoords));
  }

  /**
   * The version of the jar of these Maven coordinates ("group:artifact") on the module's class path, read from its file
   * name "artifact-version.jar" (in a repository layout, under the group's folders), or null.
   */
  public static String getLibraryVersion(com.intellij.openapi.module.Module module, String mavenCoords) {
    if (module == null) return null;
    String groupPath = "/" + mavenCoords.substring(0, mavenCoords.indexOf(':')).replace('.', '/') + "/";
    String artifactId = mavenCoords.substring(mavenCoords.indexOf(':') + 1);
    for (String root : com.intellij.openapi.roots.ModuleRootManager.getInstance(module).orderEntries().getPathsList().getPathList()) {
      String path = root.replace('\\', '/');
      String name = path.substring(path.lastIndexOf('/') + 1);
      if (!name.startsWith(artifactId + "-") || !name.endsWith(".jar")) continue;
      String version = name.substring(artifactId.length() + 1, name.length() - ".jar".length());
      if (version.isEmpty() || !Character.isDigit(version.charAt(0))) continue;
      if (path.contains("/" + artifactId + "/" + version + "/") && !path.contains(groupPath)) continue;
      return version;
    }
    return null;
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
}
