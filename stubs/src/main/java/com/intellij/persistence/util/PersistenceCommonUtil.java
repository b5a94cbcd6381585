// Stand-in for the host's persistence utilities: the project's and modules' persistence facets, the roles of a class,
// and the trackers persistence caches depend on.
package com.intellij.persistence.util;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.ModifiablePersistenceFacet;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceRoleHolder;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;

public final class PersistenceCommonUtil {
  private PersistenceCommonUtil() {
  }

  public static List<PersistenceFacet> getAllPersistenceFacets(Project project) {
    List<PersistenceFacet> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) result.addAll(getAllPersistenceFacets(module));
    return result;
  }

  public static List<PersistenceFacet> getAllPersistenceFacets(Module module) {
    List<PersistenceFacet> result = new ArrayList<>();
    for (Facet<?> facet : FacetManager.getInstance(module).getAllFacets()) {
      if (facet instanceof PersistenceFacet) result.add((PersistenceFacet)facet);
    }
    return result;
  }

  /** The module's facets; modules here have no dependencies on one another, so no other facets are added. */
  public static List<PersistenceFacet> getAllPersistenceFacetsWithDependencies(Module module) {
    return getAllPersistenceFacets(module);
  }

  /** The descriptor containers of all facets: their counts grow when a descriptor changes. */
  public static Object[] getFacetCacheDependencies(Project project) {
    List<Object> result = new ArrayList<>();
    for (PersistenceFacet facet : getAllPersistenceFacets(project)) {
      if (facet instanceof ModifiablePersistenceFacet) result.add(((ModifiablePersistenceFacet)facet).getDescriptorsContainer());
    }
    return result.toArray();
  }

  public static Object[] getPersistenceModificationTrackerDependencies(Project project) {
    List<Object> result = new ArrayList<>(List.of(getFacetCacheDependencies(project)));
    result.add(JavaLibraryModificationTracker.getInstance(project));
    return result.toArray();
  }

  /** All roles of the class, from every source; none when no role holder is registered. */
  public static PersistenceClassRole[] getPersistenceRoles(PsiClass aClass) {
    PersistenceRoleHolder holder = aClass == null ? null : PersistenceRoleHolder.getInstance(aClass.getProject());
    if (holder == null) return new PersistenceClassRole[0];
    List<PersistenceClassRole> roles = new ArrayList<>();
    holder.processAllRoles(aClass, role -> roles.add(role));
    return roles.toArray(new PersistenceClassRole[0]);
  }
}
