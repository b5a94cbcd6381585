package com.intellij.hibernate;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.hibernate.facet.HibernateFacet;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import host.Host;

import java.nio.file.Path;

/** A project with one module holding a Hibernate facet with one session factory "shop". */
public class HibernateFixture {
  public final Project project;
  public final PsiDirectory src = new PsiDirectory("src", null);
  public final Module module;
  public final HibernateFacet facet;
  public final PersistencePackage unit = new PersistencePackage("shop", null);
  public final PersistenceMappings mappings = new PersistenceMappings(null);

  public HibernateFixture(Path dir, String... libraryClasses) {
    project = Host.start(dir);
    module = ModuleManager.getInstance(project).newModule("app", src);
    for (String fqn : libraryClasses) JavaPsiFacade.getInstance(project).addClass(new PsiClassImpl(fqn));
    facet = new HibernateFacet(module, "Hibernate");
    facet.setQlLanguage(new Language("HQL") {
    });
    facet.addUnit(unit, true, mappings);
  }

  public LocalDataSource assignDataSource() {
    LocalDataSource dataSource = new LocalDataSource("shop-db", "jdbc:h2:mem:shop", "org.h2.Driver", "sa");
    dataSource.getClasspath().add("/drivers/h2.jar");
    facet.setDataSource(unit, dataSource);
    return dataSource;
  }

  /** A class in its own file of the module. */
  public PsiClass psiClass(String fqn) {
    PsiClassImpl aClass = new PsiClassImpl(fqn);
    new PsiFileImpl(project, aClass.getName() + ".java", JavaLanguage.INSTANCE, src).add(aClass);
    return aClass;
  }
}
