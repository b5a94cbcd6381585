/*
 * Describes how to launch the HQL console for one persistence unit in a separate JVM. The unit is
 * held by a pointer and resolved again whenever it is needed. From that unit the code picks a
 * remote server main class that matches the module's Hibernate version. It also builds that
 * process's class path and lets registered tuners adjust the launch parameters for the unit's data
 * source. getPossiblePersistenceUnits lists the units for which such a context can be made.
 */
package com.intellij.hibernate.engine;

import com.intellij.database.console.JdbcConsoleRunContext;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.run.ConsoleRunContextParametersTuner;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.hibernate.HibernateBundle;
import com.intellij.hibernate.facet.HibernateVersion;
import com.intellij.hibernate.util.HibernateUtil;
import com.intellij.jpa.engine.JpaConsoleRunContext;
import com.intellij.jpa.engine.JpaEngine;
import com.intellij.jpa.remote.JpaConsoleCommon;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.util.PathsList;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HibernateConsoleRunContext implements ConsoleRunConfiguration.RunContext {
  private static final String REMOTE_HIBERNATE_SERVER_5_2 = "com.intellij.hibernate.console52.RemoteHibernateServerImpl";
  private static final String REMOTE_HIBERNATE_SERVER_50 = "com.intellij.hibernate.console5.RemoteHibernateServerImpl";
  private static final String REMOTE_HIBERNATE_SERVER_40 = "com.intellij.hibernate.console4.RemoteHibernateServerImpl";
  private static final String REMOTE_HIBERNATE_SERVER_30 = "com.intellij.hibernate.console3.RemoteHibernateServerImpl";
  /**
   * Pointer to the chosen unit; the unit, its facet and data source are all looked up through it
   * on demand.
   */
  @NotNull private final PersistencePackagePointer myUnitFile;

  HibernateConsoleRunContext(final PersistencePackagePointer unitFile) {
    myUnitFile = unitFile;
  }

  /**
   * Collects units only from persistence facets whose module supports the Hibernate engine, one
   * pointer per unit, in facet order.
   */
  public static PersistencePackagePointer[] getPossiblePersistenceUnits(final Project project) {
    final List<PersistencePackagePointer> model = new ArrayList<>();
    for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(project)) {
      if (!HibernateEngine.isAvailable(facet.getModule())) continue;
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        model.add(PersistencePackageAsVirtualFileImpl.findFile(unit, facet));
      }
    }
    return model.toArray(new PersistencePackagePointer[model.size()]);
  }

  @Nullable
  public Sdk getSdk() {
    return JpaConsoleRunContext.getSdk(myUnitFile);
  }

  public String getMainClassName() {
    final PersistenceFacet facet = myUnitFile.getPersistenceFacet();
    final Module module = facet == null ? null : facet.getModule();
    final HibernateVersion version = HibernateUtil.getHibernateVersion(module);
    // For example, a module reported as Hibernate_4_X runs the console4 server class.
    switch (version) {
      case Hibernate_5_2:
        return REMOTE_HIBERNATE_SERVER_5_2;
      case Hibernate_5_0:
        return REMOTE_HIBERNATE_SERVER_50;
      case Hibernate_4_X:
        return REMOTE_HIBERNATE_SERVER_40;
      // Any version not listed falls through to the 3.x server, the oldest choice.
      default:
      case Hibernate_3_X:
        return REMOTE_HIBERNATE_SERVER_30;
    }
  }

  public void collectClassPath(final PathsList classPath) throws ExecutionException {
    // Unit and facet are checked before any jar is added, so a stale pointer or a disposed module
    // fails the launch with a readable message.
    final PersistencePackage unit = myUnitFile.findElement();
    if (unit == null) {
      throw new ExecutionException(HibernateBundle.message("hql.console.unit.not.found"));
    }
    final PersistenceFacet facet = myUnitFile.getPersistenceFacet();
    if (facet == null || facet.getModule().isDisposed()) {
      throw new ExecutionException(HibernateBundle.message("hql.console.facet.not.found"));
    }
    final Module module = facet.getModule();
    // Console jars are appended before the data source drivers and the module's own class path, so
    // they come first when classes are looked up.
    JdbcConsoleRunContext.addUtilJars(classPath, JpaConsoleRunContext.shouldAddGroovy(module));
    JdbcConsoleRunContext.addJdbcConsoleJars(classPath);
    // Each addClassJar call adds the jar that holds the given class, so the version-specific
    // server and the facade come from the Hibernate engine's jar.
    JdbcConsoleRunContext.addClassJar(classPath, HibernateEngine.class, getMainClassName());
    JdbcConsoleRunContext.addClassJar(classPath, JpaEngine.class, "com.intellij.jpa.console.RemoteJpaServer");
    JdbcConsoleRunContext.addClassJar(classPath, JpaEngine.class, JpaConsoleCommon.class.getName());
    JdbcConsoleRunContext.addClassJar(classPath, HibernateEngine.class, "com.intellij.hibernate.remote.HibernateFacade");
    JpaConsoleRunContext.addDataSourceJarsToClassPath(classPath, unit, facet);
    JpaConsoleRunContext.addModuleClassPath(classPath, module);
  }

  @Override
  public void tuneParams(@NotNull final Project project, @NotNull final SimpleJavaParameters params) {
    final LocalDataSource dataSource = JpaConsoleRunContext.getDataSource(myUnitFile);

    // Without a data source there is nothing for the tuners to work with, and the parameters stay
    // as given.
    if (dataSource == null) return;

    // Every extension registered for PARAMETERS_TUNERS gets the same parameters in turn, so later
    // tuners see the changes made by earlier ones.
    for (ConsoleRunContextParametersTuner parametersTuner : PARAMETERS_TUNERS.getExtensions()) {
      parametersTuner.tuneParams(project, dataSource, params);
    }
  }
}
