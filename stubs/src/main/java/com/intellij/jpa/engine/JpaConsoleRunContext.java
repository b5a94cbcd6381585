// Stand-in for the host's JPA console run-context helpers: the unit's SDK, data source and the class-path parts taken
// from the data source and the module.
package com.intellij.jpa.engine;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistenceFacetBase;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.PathsList;

public final class JpaConsoleRunContext {
  private JpaConsoleRunContext() {
  }

  /** The SDK of the unit's module, or null. */
  public static Sdk getSdk(PersistencePackagePointer unit) {
    PersistenceFacet facet = unit.getPersistenceFacet();
    return facet == null ? null : ModuleRootManager.getInstance(facet.getModule()).getSdk();
  }

  /** The data source assigned to the unit, or null. */
  public static LocalDataSource getDataSource(PersistencePackagePointer unit) {
    PersistenceFacet facet = unit.getPersistenceFacet();
    PersistencePackage found = unit.findElement();
    if (!(facet instanceof PersistenceFacetBase) || found == null) return null;
    return ((PersistenceFacetBase)facet).getDataSource(found);
  }

  public static boolean shouldAddGroovy(Module module) {
    return JavaLibraryUtil.hasLibraryClass(module, "groovy.lang.GroovyObject");
  }

  /** The driver jars of the unit's data source. */
  public static void addDataSourceJarsToClassPath(PathsList classPath, PersistencePackage unit, PersistenceFacet facet) {
    LocalDataSource dataSource = facet instanceof PersistenceFacetBase ? ((PersistenceFacetBase)facet).getDataSource(unit) : null;
    if (dataSource != null) for (String jar : dataSource.getClasspath()) classPath.add(jar);
  }

  /** The module's output folders and libraries. */
  public static void addModuleClassPath(PathsList classPath, Module module) {
    for (String path : ModuleRootManager.getInstance(module).orderEntries().getPathsList().getPathList()) classPath.add(path);
  }
}
