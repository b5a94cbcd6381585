// Stand-in for the host's persistence role holder (a project service): the roles of persistence classes.
package com.intellij.persistence.roles;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;

public abstract class PersistenceRoleHolder {
  /** The registered implementation, or null when none is registered. */
  public static PersistenceRoleHolder getInstance(Project project) {
    return project.getService(PersistenceRoleHolder.class);
  }

  public abstract boolean processAllRoles(PsiClass psiClass, Processor<? super PersistenceClassRole> processor);

  public abstract boolean processXmlRoles(PsiClass aClass, Processor<? super PersistenceClassRole> processor);

  public abstract boolean processModuleRoles(Module module, PsiClass psiClass, Processor<? super PersistenceClassRole> processor);

  public abstract boolean processAllRoles(Processor<? super PersistenceClassRole> processor);

  public abstract boolean processMergedQueries(PersistenceFacet facet, Processor<? super PersistenceQuery> processor);
}
