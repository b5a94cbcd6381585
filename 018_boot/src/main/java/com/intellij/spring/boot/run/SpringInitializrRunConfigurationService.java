/*
 * Application-level service that adds a Spring Boot run configuration for a module when a
 * caller-supplied condition holds, the module has exactly one Spring application class, that class
 * has a main method, and no existing configuration already covers it. Outside unit tests the work
 * runs as a non-blocking read action on a one-thread pool after indexing, dropped when the service
 * or module is disposed. The duplicate check may rebind an existing configuration's module as a
 * side effect. Failures other than cancellation are logged, not thrown.
 */
package com.intellij.spring.boot.run;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.lang.jvm.JvmClass;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiClass;
import com.intellij.spring.boot.application.SpringBootApplicationService;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service
public final class SpringInitializrRunConfigurationService implements Disposable {

  public static SpringInitializrRunConfigurationService getInstance() {
    return ApplicationManager.getApplication().getService(SpringInitializrRunConfigurationService.class);
  }

  /**
   * The condition is evaluated inside the read action, so it may read PSI; if it returns false
   * nothing is created.
   */
  public void createRunConfiguration(@NotNull Module module, @NotNull Condition<? super Module> condition) {
    // In test mode the work runs at once on the calling thread, so the configuration exists when
    // this method returns.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      ReadAction.run(() -> {
        if (condition.value(module)) {
          createSpringBootRunConfiguration(SpringBootApplicationConfigurationTypeBase.getInstance(), module);
        }
      });
      return;
    }

    ReadAction.nonBlocking(
      () -> {
        if (condition.value(module)) {
          createSpringBootRunConfiguration(SpringBootApplicationConfigurationTypeBase.getInstance(), module);
        }
      }
      )
      .inSmartMode(module.getProject())
      .expireWith(this)
      .expireWith(module)
      .coalesceBy(SpringInitializrRunConfigurationService.class, module)
      .submit(myExecutorService);
  }

  /**
   * With a bound of one, submitted tasks run strictly one after another, so two tasks cannot both
   * pass the duplicate check and add twin configurations.
   */
  private final ExecutorService myExecutorService =
    AppExecutorUtil.createBoundedApplicationPoolExecutor(SpringInitializrRunConfigurationService.class.getSimpleName() + " Pool", 1);

  @Override
  public void dispose() {
    // Interrupts running work and discards queued tasks; expireWith(this) separately cancels
    // pending read actions.
    myExecutorService.shutdownNow();
  }

  private static void createSpringBootRunConfiguration(@NotNull SpringBootApplicationConfigurationTypeBase springBootType, @NotNull Module module) {
    List<PsiClass> applications = SpringBootApplicationService.getInstance().getSpringApplications(module);
    // With zero candidates, or two or more, no configuration is made.
    if (applications.size() != 1) return;

    PsiClass springBootApp = applications.get(0);
    if (!SpringBootApplicationService.getInstance().hasMainMethod(springBootApp)) return;
    if (springBootApp != null && !hasSpringBootRunConfiguration(springBootApp, springBootType, module)) {
      createSpringBootRunConfiguration(springBootApp.getQualifiedName(), springBootType, module);
    }
  }

  /**
   * getQualifiedName returns null for local or anonymous classes, which are skipped here.
   */
  private static void createSpringBootRunConfiguration(@Nullable String springBootApp, @NotNull SpringBootApplicationConfigurationTypeBase springBootType, @NotNull Module module) {
    if (springBootApp == null) return;

    try {
      RunManager runManager = RunManager.getInstance(module.getProject());

      // The empty name is a placeholder replaced by the suggested name below.
      RunnerAndConfigurationSettings settings = runManager.createConfiguration("", springBootType.getDefaultConfigurationFactory());
      SpringBootApplicationRunConfiguration newRunConfig = (SpringBootApplicationRunConfiguration)settings.getConfiguration();
      newRunConfig.setModule(module);
      newRunConfig.setSpringBootMainClass(springBootApp);
      newRunConfig.setDefaultFrameDeactivationUpdatePolicy();

      settings.setName(newRunConfig.suggestedName());
      newRunConfig.setGeneratedName();

      // Renames the settings if the suggested name clashes with an existing configuration.
      runManager.setUniqueNameIfNeeded(settings);
      runManager.addConfiguration(settings);
      // Selects the new configuration only when it is the project's sole one, so an existing
      // selection is kept.
      if (runManager.getAllSettings().size() == 1) {
        runManager.setSelectedConfiguration(settings);
      }
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (Throwable t) {
      Logger.getInstance(SpringInitializrRunConfigurationService.class).error("Error creating Spring Boot run configuration for " + springBootApp, t);
    }
  }

  /**
   * Returns true when some configuration of this type already names the same main class and either
   * has no module, uses this module, uses a module this module depends on, or has no plain main
   * class. In the first and last cases it binds that configuration to this module.
   */
  private static boolean hasSpringBootRunConfiguration(@NotNull JvmClass applicationClass, @NotNull ConfigurationType springBootType, @NotNull Module module) {
    final RunManager runManager = RunManager.getInstance(module.getProject());
    for (RunConfiguration config : runManager.getConfigurationsList(springBootType)) {
      if (config instanceof SpringBootApplicationRunConfigurationBase) {
        final SpringBootApplicationRunConfigurationBase sbConfig = (SpringBootApplicationRunConfigurationBase)config;
        String mainClass = sbConfig.getSpringBootMainClass();
        if (mainClass != null && mainClass.equals(applicationClass.getQualifiedName())) {
          Module configModule = sbConfig.getModule();
          if (configModule == null) {
            sbConfig.setModule(module);
            return true;
          }
          if (configModule.equals(module)) {
            return true;
          }

          // For example, if module app depends on module core and the configuration uses core, it
          // counts as existing.
          Set<Module> dependentModules = new HashSet<>();
          ModuleUtilCore.collectModulesDependsOn(module, dependentModules);
          if (dependentModules.contains(configModule)) {
            return true;
          }

          if (sbConfig.getMainClass() == null) {
            sbConfig.setModule(module);
            return true;
          }
        }
      }
    }
    // Returning false lets the caller create a new configuration.
    return false;
  }
}
