/*
 * Indexes persistence mappings by Java class, so callers can ask which persistence roles (entity,
 * embeddable, mapped superclass or entity listener) a class plays in each persistence facet. For
 * each facet an Info is built by walking each unit's mappings. Every mapped class is stored under
 * a key made of its qualified name plus its file path, and named-query producers are collected
 * alongside. Two cached views exist per facet: a merged one over all units' entity mappings, and
 * an XML-only one over the mapping files of explicit units. A per-module list of merged Infos is
 * cached separately on the module, and every walk stops early when the processor returns false.
 */
package com.intellij.persistence.roles;

import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.ModifiablePersistenceFacet;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValueProvider.Result;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.ArrayUtil;
import com.intellij.util.NotNullFunction;
import com.intellij.util.PerformanceAssertions;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.xml.GenericValue;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static com.intellij.persistence.util.PersistenceCommonUtil.getAllPersistenceFacets;
import static com.intellij.persistence.util.PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies;
import static com.intellij.persistence.util.PersistenceCommonUtil.getFacetCacheDependencies;
import static com.intellij.persistence.util.PersistenceCommonUtil.getPersistenceModificationTrackerDependencies;

public final class PersistenceRoleHolderImpl extends PersistenceRoleHolder {
  /**
   * These adapters tell processRoles which per-facet view to read: merged mappings for
   * processAllRoles, or XML descriptors only for processXmlRoles.
   */
  private static final NotNullFunction<PersistenceFacet, Info> MERGED_GETTER = PersistenceRoleHolderImpl::getFacetMergedInfo;
  private static final NotNullFunction<PersistenceFacet, Info> XML_GETTER = PersistenceRoleHolderImpl::getFacetXmlInfo;
  /**
   * Supplies the project-wide facet list for classes with no module and for the walk over all
   * classes.
   */
  private final Project myProject;

  public PersistenceRoleHolderImpl(@NotNull final Project project) {
    myProject = project;
  }

  @Override
  public boolean processAllRoles(@NotNull PsiClass psiClass, @NotNull Processor<? super PersistenceClassRole> processor) {
    return processRoles(psiClass, MERGED_GETTER, processor);
  }

  @Override
  public boolean processXmlRoles(@NotNull PsiClass aClass, @NotNull Processor<? super PersistenceClassRole> processor) {
    return processRoles(aClass, XML_GETTER, processor);
  }

  @Override
  public boolean processModuleRoles(@NotNull Module module, @NotNull PsiClass psiClass, @NotNull Processor<? super PersistenceClassRole> processor) {
    // Unlike processRoles, only the module's own facets are searched, not its dependencies, and
    // the Info list comes from the module-level cache.
    String className = getFQN(psiClass);
    for (Info info : getModuleFacetInfos(module)) {
      Collection<PersistenceClassRole> roles = info.map.get(className);
      for (PersistenceClassRole role : roles) {
        if (!processor.process(role)) return false;
      }
    }
    return true;
  }

  /**
   * Builds an Info for every facet of the module and caches the unmodifiable list on the module,
   * invalidated by the persistence modification trackers. The per-facet Infos are computed
   * directly with findFacetMergedInfo rather than read from the facet caches.
   */
  private static Collection<Info> getModuleFacetInfos(@NotNull Module module) {
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      List<Info> infos = ContainerUtil.map(getAllPersistenceFacets(module), PersistenceRoleHolderImpl::findFacetMergedInfo);
      return CachedValueProvider.Result.create(List.copyOf(infos), getPersistenceModificationTrackerDependencies(module.getProject()));
    });
  }

  private boolean processRoles(@NotNull PsiClass psiClass, @NotNull NotNullFunction<? super PersistenceFacet, Info> infoGetter, @NotNull Processor<? super PersistenceClassRole> processor) {
    // A class inside a module sees the facets of that module and its dependencies; a class with no
    // module falls back to every facet in the project.
    Module module = ModuleUtilCore.findModuleForPsiElement(psiClass);
    List<PersistenceFacet> facets;
    if (module != null) {
      facets = getAllPersistenceFacetsWithDependencies(module);
    }
    else {
      facets = getAllPersistenceFacets(myProject);
    }
    return processPersistenceFacets(psiClass, infoGetter, processor, facets);
  }

  /**
   * Roles are delivered facet by facet in list order, so a class mapped in two facets yields roles
   * from both. A false from the processor ends the walk and is returned at once; true means every
   * role was offered.
   */
  private static boolean processPersistenceFacets(@NotNull PsiClass psiClass,
                                                  @NotNull NotNullFunction<? super PersistenceFacet, Info> infoGetter,
                                                  @NotNull Processor<? super PersistenceClassRole> processor,
                                                  List<? extends PersistenceFacet> facets) {
    String className = getFQN(psiClass);
    for (PersistenceFacet facet : facets) {
      Info info = infoGetter.fun(facet);
      // The lookup uses the same name-plus-path key that processClass stored, so a class with no
      // roles in this facet contributes nothing.
      Collection<PersistenceClassRole> roles = info.map.get(className);
      for (PersistenceClassRole role : roles) {
        if (!processor.process(role)) return false;
      }
    }
    return true;
  }

  @Override
  public boolean processAllRoles(@NotNull Processor<? super PersistenceClassRole> processor) {
    // Walks every role of every project facet regardless of class, always using the merged view.
    for (PersistenceFacet facet : getAllPersistenceFacets(myProject)) {
      Collection<PersistenceClassRole> roles = MERGED_GETTER.fun(facet).map.values();
      for (PersistenceClassRole role : roles) {
        if (!processor.process(role)) return false;
      }
    }
    return true;
  }

  @Override
  public boolean processMergedQueries(final PersistenceFacet facet, @NotNull final Processor<? super PersistenceQuery> processor) {
    final Info info = MERGED_GETTER.fun(facet);
    // Producers are evaluated here, so queries are read from the model only when first requested
    // and are then reused for as long as the cached Info lives.
    for (NotNullLazyValue<List<PersistenceQuery>> producer : info.queryProducers) {
      final List<PersistenceQuery> queries = producer.getValue();
      for (PersistenceQuery query : queries) {
        if (!processor.process(query)) return false;
      }
    }
    return true;
  }

  private static Info getFacetXmlInfo(final PersistenceFacet facet) {
    // A disposed module gets an empty, uncached Info, so nothing is read from it or stored on it.
    if (facet.getModule().isDisposed()) return new Info();
    PerformanceAssertions.assertDoesNotAffectHighlighting();

    // Unlike the merged view, the PSI modification count is not a dependency. This cache is
    // invalidated instead by changes to the descriptors container, to each unit's file and to each
    // mapping file, plus the library and facet trackers.
    return CachedValuesManager.getManager(facet.getModule().getProject()).getCachedValue(facet, () -> {
      Info info = new Info();
      final Set<Object> dependencies = new HashSet<>();
      Project project = facet.getModule().getProject();
      dependencies.add(JavaLibraryModificationTracker.getInstance(project));
      ContainerUtil.addAll(dependencies, getFacetCacheDependencies(project));
      if (facet instanceof ModifiablePersistenceFacet) {
        ContainerUtil.addIfNotNull(dependencies, ((ModifiablePersistenceFacet)facet).getDescriptorsContainer());
      }

      // Only explicitly declared units are read, and only their mapping files, not the facet's
      // merged entity mappings.
      for (PersistencePackage unit : facet.getExplicitPersistenceUnits()) {
        ContainerUtil.addIfNotNull(dependencies, unit.getContainingFile());
        dependencies.addAll(unit.getModelHelper().getCacheDependencies());
        for (GenericValue<PersistenceMappings> value : unit.getModelHelper().getMappingFiles(PersistenceMappings.class)) {
          PersistenceMappings mappings = value.getValue();
          // A mapping-file reference that resolves to nothing is skipped, and adds no file
          // dependency.
          if (mappings == null) continue;
          ContainerUtil.addIfNotNull(dependencies, mappings.getContainingFile());
          processMappings(info, facet, unit, mappings);
        }
      }

      return new Result<>(info, ArrayUtil.toObjectArray(dependencies));
    });
  }

  private static Info getFacetMergedInfo(final PersistenceFacet facet) {
    Module module = facet.getModule();
    if (module.isDisposed()) return new Info();

    return CachedValuesManager.getManager(module.getProject()).getCachedValue(facet, () -> {
      final Set<Object> dependencies = new HashSet<>();
      // Depending on the global PSI modification count makes this view recompute after any PSI
      // change in the project.
      dependencies.add(PsiModificationTracker.MODIFICATION_COUNT);
      Project project = facet.getModule().getProject();
      dependencies.add(JavaLibraryModificationTracker.getInstance(project));
      ContainerUtil.addAll(dependencies, getFacetCacheDependencies(project));

      Info info = new Info();
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        dependencies.addAll(unit.getModelHelper().getCacheDependencies());
        // Invalid units still contribute their cache dependencies but add no roles.
        if (unit.isValid()) {
          processMappings(info, facet, unit, facet.getEntityMappings(unit));
        }
      }

      return Result.create(info, ArrayUtil.toObjectArray(dependencies));
    });
  }

  @NotNull
  private static Info findFacetMergedInfo(PersistenceFacet facet) {
    final Info info = new Info();
    for (final PersistencePackage unit : facet.getPersistenceUnits()) {
      if (unit.isValid()) {
        processMappings(info, facet, unit, facet.getEntityMappings(unit));
      }
    }
    return info;
  }

  /**
   * Appends to info rather than replacing it, so several units and mapping files merge into one
   * map. One query producer is added for each entity and each mapped superclass, plus one for the
   * mappings as a whole; embeddables and listeners add none. An entity whose class does not
   * resolve gets no role but still gets a producer.
   */
  private static void processMappings(Info info, PersistenceFacet facet, PersistencePackage unit, PersistenceMappings mappings) {
    PersistenceMappingsModelHelper mappingsModelHelper = mappings.getModelHelper();
    final List<NotNullLazyValue<List<PersistenceQuery>>> producers = info.queryProducers;

    for (final PersistentEntity entity : mappingsModelHelper.getPersistentEntities()) {
      processClass(info, entity.getClazz().getValue(), PersistenceClassRoleEnum.ENTITY, entity, unit, facet);
      producers.add(createProducer(entity.getObjectModelHelper()));
    }

    for (final PersistentEmbeddable embeddable : mappingsModelHelper.getPersistentEmbeddables()) {
      processClass(info, embeddable.getClazz().getValue(), PersistenceClassRoleEnum.EMBEDDABLE, embeddable, unit, facet);
    }

    for (final PersistentSuperclass mappedSuperclass : mappingsModelHelper.getPersistentSuperclasses()) {
      processClass(info, mappedSuperclass.getClazz().getValue(), PersistenceClassRoleEnum.MAPPED_SUPERCLASS, mappedSuperclass, unit, facet);
      producers.add(createProducer(mappedSuperclass.getObjectModelHelper()));
    }

    for (final PersistenceListener entityListener : mappingsModelHelper.getPersistentListeners()) {
      processEntityListenerClass(info, entityListener.getClazz().getValue(), entityListener, unit, facet);
    }


    // Collects the named queries that the mappings helper itself reports, separately from those of
    // individual entities.
    producers.add(createProducer(mappingsModelHelper));
  }

  public static void processEntityListenerClass(Info info, PsiClass psiClass, final PersistenceListener entityListener, final PersistencePackage unit, final PersistenceFacet facet) {
    processClass(info, psiClass, new PersistenceClassRoleImpl(PersistenceClassRoleEnum.ENTITY_LISTENER, facet, unit, entityListener));
  }

  private static void processClass(Info info,
                                   PsiClass psiClass,
                                   PersistenceClassRoleEnum classRoleEnum,
                                   PersistentObject persistentObject,
                                   PersistencePackage unit,
                                   PersistenceFacet facet) {
    processClass(info, psiClass, new PersistenceClassRoleImpl(classRoleEnum, facet, unit, persistentObject));
  }

  /**
   * Checking for cancellation on each class lets a long mapping walk be aborted. An unresolved
   * class (null) is dropped. The values for each key are kept in a set, so a role equal to one
   * already stored is added only once.
   */
  private static void processClass(Info info, PsiClass psiClass, PersistenceClassRole classRole) {
    ProgressManager.checkCanceled();
    if (psiClass == null) return;
    info.map.putValue(getFQN(psiClass), classRole);
  }

  /**
   * For example, class com.a.User in /p/src/com/a/User.java becomes
   * "com.a.User:/p/src/com/a/User.java", which keeps same-named classes from different files
   * apart. With no virtual file, the bare qualified name is used. The original file is taken so
   * that a copy of a file maps to the same key as the file itself.
   */
  private static String getFQN(@NotNull PsiClass psiClass) {
    String name = psiClass.getQualifiedName();
    final VirtualFile virtualFile = psiClass.getContainingFile().getOriginalFile().getVirtualFile();
    return virtualFile == null ? name : (name + ':' + virtualFile.getPath());
  }

  /**
   * The atomic lazy value gathers named and then native queries once, on first use, and returns
   * the same list afterwards.
   */
  private static NotNullLazyValue<List<PersistenceQuery>> createProducer(final PersistenceMappingsModelHelper helper) {
    return NotNullLazyValue.atomicLazy(() -> {
      final List<PersistenceQuery> queries = new SmartList<>();
      queries.addAll(helper.getNamedQueries());
      queries.addAll(helper.getNamedNativeQueries());
      return queries;
    });
  }

  /**
   * Performs the same one-time gathering for a single entity or mapped superclass helper.
   */
  private static NotNullLazyValue<List<PersistenceQuery>> createProducer(@NotNull final PersistentEntityBaseModelHelper helper) {
    return NotNullLazyValue.atomicLazy(() -> {
      final List<PersistenceQuery> queries = new SmartList<>();
      queries.addAll(helper.getNamedQueries());
      queries.addAll(helper.getNamedNativeQueries());
      return queries;
    });
  }

  /**
   * Holds the result for one facet: a role map keyed by getFQN, and the query producers in the
   * order processMappings added them.
   */
  private static final class Info {
    final MultiMap<String, PersistenceClassRole> map = MultiMap.createSet();
    final List<NotNullLazyValue<List<PersistenceQuery>>> queryProducers = new SmartList<>();
  }
}
