/*
 * Works out which Spring models to detect automatically for a module that has the Spring Boot
 * library. If the module has Spring Boot application classes, or the modules gathered by
 * ModuleUtilCore.collectModulesDependsOn do, each application becomes a
 * SpringBootApplicationLocalModel. That model is combined with other configuration classes that
 * appear as class literals in SpringApplication constructor or run calls. Otherwise it tries a
 * model built from auto-configuration classes, then models built only from those launcher calls.
 * Launcher discovery searches for the word "SpringApplication", makes a local scope from each
 * enclosing class, and records the class literals found in matching calls as
 * LauncherConfigurations records.
 */
package com.intellij.spring.boot.model;

import com.intellij.model.search.SearchContext;
import com.intellij.model.search.SearchService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringAutodetectedModelsSearcher;
import com.intellij.spring.SpringLocalModelFactory;
import com.intellij.spring.boot.application.SpringBootApplicationService;
import com.intellij.spring.boot.library.SpringBootLibraryUtil;
import com.intellij.spring.boot.model.autoconfigure.AutoConfigClassCollector;
import com.intellij.spring.boot.model.autoconfigure.conditions.ConditionalOnEvaluationContextBase;
import com.intellij.spring.boot.model.autoconfigure.jam.EnableAutoConfiguration;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.SpringLocalModelUtils;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringFunctionalSearchersUtils;
import com.intellij.spring.model.utils.SpringModelUtils;
import com.intellij.spring.profiles.SpringProfilesService;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UClassLiteralExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UastContextKt;

public class SpringBootAutodetectedModelsSearcher implements SpringAutodetectedModelsSearcher {
  @NotNull
  @Override
  public Set<SpringModel> getAutodetectedModels(@NotNull Module module, @NotNull Module contextModule) {
    // Without the Boot library nothing is detected, and none of the searches below run.
    if (!SpringBootLibraryUtil.hasSpringBootLibrary(module)) return Collections.emptySet();

    final List<PsiClass> springApplications = SpringBootApplicationService.getInstance().getSpringApplications(module);
    // The application list can be empty here while a collected module still has applications;
    // getSpringBootApplicationModels then gets an empty list and yields only launcher-only models,
    // or nothing.
    if (springApplications.isEmpty() && !hasSpringBootApplicationInDependentModules(module)) {

      final Set<SpringModel> starterModels = getStarterModels(module);
      // Starter models win; launcher-only models are built only when the starter lookup yields
      // nothing.
      return starterModels.isEmpty() ? getNonBootLauncherModels(module) : starterModels;
    }

    return getSpringBootApplicationModels(contextModule, springApplications);
  }

  @NotNull
  private static Set<SpringModel> getNonBootLauncherModels(@NotNull Module module) {
    // Each launcher call record becomes one combined model of the annotation models for the
    // classes it named.
    return getSpringApplicationLauncherConfigurations(module).stream()
      .map(launcherConfig -> launcherConfig.getLocalModels(module))
      .map(models -> SpringModelUtils.getInstance().getCombinedSpringModel(models, module))
      .collect(Collectors.toSet());
  }

  private static boolean hasSpringBootApplicationInDependentModules(@NotNull Module module) {
    final Set<Module> dependentModules = new LinkedHashSet<>();
    ModuleUtilCore.collectModulesDependsOn(module, dependentModules);
    for (Module dependentModule : dependentModules) {
      if (!SpringBootApplicationService.getInstance().getSpringApplications(dependentModule).isEmpty()) return true;
    }
    return false;
  }

  @NotNull
  private static Set<SpringModel> getSpringBootApplicationModels(@NotNull Module contextModule, @NotNull List<PsiClass> springApplications) {
    // Launcher calls are searched in the context module, not in the module that owns the
    // applications.
    final Set<LauncherConfigurations> launcherConfigurations = getSpringApplicationLauncherConfigurations(contextModule);
    if (launcherConfigurations.isEmpty()) {
      // With no launcher calls, all applications are merged into a single combined model, and an
      // empty application list gives an empty set.
      Set<SpringBootApplicationLocalModel> localModels = ContainerUtil.map2Set(springApplications,
                                                                               application -> createSpringBootApplicationModel(contextModule, application));
      return localModels.isEmpty()
             ? Collections.emptySet()
             : Collections.singleton(SpringModelUtils.getInstance().getCombinedSpringModel(localModels, contextModule));
    }

    final Set<SpringModel> models = new HashSet<>();
    for (PsiClass springApplication : springApplications) {
      models.addAll(createCombinedSpringBootLauncherModels(contextModule, springApplication, launcherConfigurations));
    }

    // Launcher calls that name none of the applications still add models of their own. For
    // example, a class calling SpringApplication.run(OtherConfig.class) adds a model of
    // OtherConfig alone.
    models.addAll(launcherConfigurations.stream()
      .filter(launcherConfiguration -> !containsAny(launcherConfiguration, springApplications))
      .map(launcherConfig -> launcherConfig.getLocalModels(contextModule))
      .map(launcherLocalModels -> SpringModelUtils.getInstance().getCombinedSpringModel(launcherLocalModels, contextModule))
      .collect(Collectors.toSet()));
    return models;
  }

  /**
   * True as soon as the record's class set holds any one of the applications.
   */
  static private boolean containsAny(@NotNull LauncherConfigurations launcherConfiguration, @NotNull List<PsiClass> springApplications) {
    for (PsiClass springApplication : springApplications) {
      if (launcherConfiguration.configurations.contains(springApplication)) return true;
    }
    return false;
  }

  @NotNull
  private static Set<SpringModel> createCombinedSpringBootLauncherModels(@NotNull Module contextModule, @NotNull PsiClass springApplication, @NotNull Set<LauncherConfigurations> configurations) {
    // For application App, a call run(App.class, Extra.class) gives a combined model of App's boot
    // model plus Extra's annotation model. A call run(App.class) has no additional classes and is
    // skipped.
    SpringBootApplicationLocalModel springBootApplicationModel = createSpringBootApplicationModel(contextModule, springApplication);

    Set<SpringModel> launcherModels = new HashSet<>();

    for (LauncherConfigurations launcherConfigurations : configurations) {
      if (launcherConfigurations.configurations.contains(springApplication)) {
        final Set<PsiClass> additionalConfigurations = getAdditionalConfigurations(springApplication, launcherConfigurations);
        if (!additionalConfigurations.isEmpty()) {
          launcherModels.add(getCombinedModel(contextModule, springBootApplicationModel, additionalConfigurations));
        }
      }
    }

    // When no launcher call adds classes for this application, its boot model is still returned on
    // its own in a combined model.
    return launcherModels.isEmpty()
           ? Collections.singleton(SpringModelUtils.getInstance().getCombinedSpringModel(Collections.singleton(springBootApplicationModel), contextModule))
           : launcherModels;
  }

  @NotNull
  private static SpringModel getCombinedModel(@NotNull Module contextModule,
                                              @NotNull SpringBootApplicationLocalModel model,
                                              @NotNull Set<PsiClass> additionalConfigurations) {
    Set<CommonSpringModel> models = new HashSet<>();
    models.add(model);
    // The factory can return null for a class, so those classes are filtered out and only the boot
    // model and the resolved annotation models are combined.
    models.addAll(additionalConfigurations.stream()
                    .map(psiClass -> SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(psiClass, contextModule, Collections.emptySet()))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet()));
    return SpringModelUtils.getInstance().getCombinedSpringModel(models, contextModule);
  }

  @NotNull
  private static Set<PsiClass> getAdditionalConfigurations(@NotNull PsiClass application, @NotNull LauncherConfigurations launcherConfigurations) {
    // Drops only the application itself by equals; every other class from the same launcher call
    // is kept.
    return launcherConfigurations.configurations.stream().filter(psiClass -> !psiClass.equals(application)).collect(Collectors.toSet());
  }

  @NotNull
  private static SpringBootApplicationLocalModel createSpringBootApplicationModel(@NotNull Module contextModule, PsiClass aClass) {
    // The model uses the profiles that are active for the context module.
    return new SpringBootApplicationLocalModel(aClass, contextModule, SpringProfilesService.getInstance(contextModule.getProject()).getActiveProfiles(contextModule));
  }

  private static Set<SpringModel> getStarterModels(@NotNull Module module) {
    // This fallback runs only when the "spring.boot.starter.autodetected.fileset" registry flag is
    // on.
    if (!Registry.is("spring.boot.starter.autodetected.fileset")) {
      return Collections.emptySet();
    }
    PsiClass contextClass = SpringBootAutodetectedFilesetsSearcher.findAutoConfiguration(module);
    if (contextClass == null) {
      return Collections.emptySet();
    }

    // Auto-configuration classes are collected with no EnableAutoConfiguration annotation,
    // evaluated against a context built around the found class. They become local annotation
    // models that use the module's active profiles.
    final Set<CommonSpringModel> models =
      SpringLocalModelUtils.getLocalAnnotationModels(module, new HashSet<>(AutoConfigClassCollector.collectConfigurationClasses((EnableAutoConfiguration)null, createContext(module, contextClass))),
                                                     SpringProfilesService.getInstance(module.getProject()).getActiveProfiles(module));

    return models.isEmpty() ? Collections.emptySet() : Collections
      .singleton(SpringModelUtils.getInstance().getCombinedSpringModel(models, module));
  }

  @NotNull
  private static ConditionalOnEvaluationContextBase createContext(@NotNull Module module, PsiClass contextClass) {
    // Wraps the found class and module, giving a lazily empty list and leaving the other two
    // arguments null.
    return new ConditionalOnEvaluationContextBase(contextClass, module, null, NotNullLazyValue.lazy(() -> Collections.emptyList()), null);
  }

  @NotNull
  private static Set<LauncherConfigurations> getSpringApplicationLauncherConfigurations(@NotNull Module module) {
    final Set<LauncherConfigurations> configurations = new HashSet<>();

    // Runs the searches in a fresh RecursionManager context, so recursion guards already active in
    // the caller don't block the nested model and search work.
    RecursionManager.runInNewContext(() -> {
      final Set<? extends LocalSearchScope> launcherScopes = getSpringApplicationLauncherScopes(module);
      // If no class mentions SpringApplication, or the class can't be found as a library class,
      // the set stays empty.
      if (launcherScopes.isEmpty()) return;

      final PsiClass springApplicationClass = SpringCommonUtils.findLibraryClass(module, "org.springframework.boot.SpringApplication");
      if (springApplicationClass == null) return;


      // Every overload is searched: constructors are looked up by the simple name
      // "SpringApplication" and static launchers by "run".
      final PsiMethod[] constructors = SpringFunctionalSearchersUtils.findMethods("SpringApplication", springApplicationClass);
      final PsiMethod[] runs = SpringFunctionalSearchersUtils.findMethods("run", springApplicationClass);

      // Calls of run and of the constructors go into the same set, so a class named in either kind
      // of call is treated alike.
      configurations.addAll(getLauncherConfigurations(module, runs, launcherScopes));
      configurations.addAll(getLauncherConfigurations(module, constructors, launcherScopes));
    });


    return configurations.isEmpty() ? Collections.emptySet() : configurations;
  }

  @NotNull
  private static Set<LauncherConfigurations> getLauncherConfigurations(@NotNull Module module,
                                                                      PsiMethod[] methods,
                                                                      @NotNull Set<? extends LocalSearchScope> launcherScopes) {
    Set<LauncherConfigurations> configurations = new HashSet<>();
    for (PsiMethod runMethod : methods) {
      for (LocalSearchScope localSearchScope : launcherScopes) {
        // Every call of every overload is looked up in every launcher scope.
        for (UCallExpression uCallExpression : SpringFunctionalSearchersUtils.findMethodCallsWithSearchService(runMethod, localSearchScope)) {
          Set<PsiClass> classes = getConfigurationClasses(module, uCallExpression);
          // Calls with no resolvable class literal argument, such as run(someVariable, args),
          // record nothing.
          if (!classes.isEmpty()) {
            configurations.add(new LauncherConfigurations(uCallExpression, classes));
          }
        }
      }
    }
    return configurations;
  }

  private static Set<PsiClass> getConfigurationClasses(@NotNull Module module, @NotNull UCallExpression uCallExpression) {
    final Set<PsiClass> configurations = new HashSet<>();
    // For run(App.class, args), only App is taken, because args is not a class literal. For a
    // nested call argument such as foo(A.class, B.class), its class literals A and B are taken
    // too. Deeper nesting is not followed.
    for (UExpression argument : uCallExpression.getValueArguments()) {

      if (argument instanceof UClassLiteralExpression) {
        ContainerUtil.addIfNotNull(configurations, getClassConfiguration((UClassLiteralExpression)argument));
      } else if (argument instanceof UCallExpression) {
        for (UExpression valueArgument : ((UCallExpression)argument).getValueArguments()) {
          if (valueArgument instanceof UClassLiteralExpression) {
            ContainerUtil.addIfNotNull(configurations, getClassConfiguration((UClassLiteralExpression)valueArgument));
          }
        }
      }
    }

    return configurations;
  }

  @Nullable
  private static PsiClass getClassConfiguration(UClassLiteralExpression argument) {
    final PsiType type = argument.getType();
    // Literals whose type is not a class type, or that don't resolve, give null, which the caller
    // drops with addIfNotNull.
    return type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
  }

  @NotNull
  private static Set<? extends LocalSearchScope> getSpringApplicationLauncherScopes(@NotNull Module module) {
    // Searches the module's runtime scope, with tests excluded, for code occurrences of the word
    // "SpringApplication".
    return SearchService.getInstance()
      .searchWord(module.getProject(), "SpringApplication")
      .inContexts(SearchContext.IN_CODE)
      .inScope(module.getModuleRuntimeScope(false))
      .buildQuery(
        occurrence -> {
          // only occurrences starting at the beginning of their element
          if (occurrence.getOffsetInStart() != 0) return Collections.emptySet();

          // Each kept occurrence maps to its nearest enclosing UClass. Occurrences outside any
          // class yield nothing, and the classes' Java PSI become the local scopes.
          final UClass aClass = UastContextKt.getUastParentOfType(occurrence.getStart(), UClass.class);
          if (aClass != null) {
            return Collections.singleton(aClass);
          }

          return Collections.emptySet();
        }
      ).findAll().stream().map(aClass -> new LocalSearchScope(aClass.getJavaPsi())).collect(Collectors.toSet());
  }

  /**
   * Pairs one launcher call with the non-empty set of classes it named as class literals.
   */
  private record LauncherConfigurations(@NotNull UCallExpression expression, @NotNull Set<PsiClass> configurations) {
    /**
     * Builds an annotation model for each named class with an empty profile set, dropping classes
     * for which the factory returns null.
     */
    public Set<LocalAnnotationModel> getLocalModels(@NotNull Module module) {
      return configurations.stream()
        .map(psiClass -> SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(psiClass, module, Collections.emptySet()))
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());
    }
  }
}
