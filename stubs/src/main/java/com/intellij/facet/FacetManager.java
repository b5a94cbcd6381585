// Stand-in for the host's facet manager: the facets a module holds, found by type id; adding or removing one raises the
// project's facet modification tracker. Additions, removals and changes go to the projectFacetListener registrations
// whose facet-type is the facet's type id.
package com.intellij.facet;

import com.intellij.javaee.JavaeeUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.SimpleModificationTracker;
import host.Descriptors;
import host.ExtensionEntry;
import host.Host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class FacetManager {
  private static final Map<Module, FacetManager> MANAGERS = new WeakHashMap<>();
  private final List<Facet<?>> facets = new CopyOnWriteArrayList<>();
  private final Module module;

  private FacetManager(Module module) {
    this.module = module;
  }

  public static FacetManager getInstance(Module module) {
    synchronized (MANAGERS) {
      return MANAGERS.computeIfAbsent(module, FacetManager::new);
    }
  }

  public Facet<?>[] getAllFacets() {
    return facets.toArray(new Facet<?>[0]);
  }

  @SuppressWarnings("unchecked")
  public <F extends Facet> Collection<F> getFacetsByType(FacetTypeId<F> typeId) {
    List<F> result = new ArrayList<>();
    for (Facet<?> facet : facets) if (facet.getTypeId() == typeId) result.add((F)facet);
    return result;
  }

  /** Adds a facet to the module (the host's modifiable facet model, committed at once). */
  public void addFacet(Facet<?> facet) {
    facets.add(facet);
    ((SimpleModificationTracker)JavaeeUtil.getAllJavaeeFacetModificationTracker(module.getProject())).incModificationCount();
    tellListeners(facet, listener -> listener.facetAdded(facet));
  }

  public void removeFacet(Facet<?> facet) {
    facets.remove(facet);
    ((SimpleModificationTracker)JavaeeUtil.getAllJavaeeFacetModificationTracker(module.getProject())).incModificationCount();
    tellListeners(facet, listener -> listener.facetRemoved(facet, module.getProject()));
  }

  public void facetConfigurationChanged(Facet<?> facet) {
    tellListeners(facet, listener -> listener.facetConfigurationChanged(facet));
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private static void tellListeners(Facet<?> facet, Consumer<ProjectFacetListener> call) {
    for (ExtensionEntry entry : Descriptors.INSTANCE.extensions("com.intellij.projectFacetListener")) {
      if (facet.getTypeId().toString().equals(entry.getAttributes().get("facet-type"))) {
        call.accept((ProjectFacetListener)Host.INSTANCE.extensionInstance(entry));
      }
    }
  }
}
