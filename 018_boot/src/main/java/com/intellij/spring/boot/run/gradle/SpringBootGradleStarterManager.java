/*
 * Adds Spring Boot starter dependencies to Gradle-linked modules and re-imports the Gradle
 * project. Plain dependencies get their scope mapped to a Gradle configuration name and are handed
 * one by one to the platform's dependency modifier service. Managed dependencies are written into
 * the build model's dependency-management imports, each with an ext version property, and the
 * edits are applied together in one write command. Related modules are found by appending ":main"
 * or ":test" to the Gradle module id. refresh re-imports the whole linked project and returns a
 * promise that settles when that import ends.
 */
package com.intellij.spring.boot.run.gradle;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.ProjectBuildModel;
import com.android.tools.idea.gradle.dsl.api.ext.ExtModel;
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.intellij.buildsystem.model.unified.UnifiedCoordinates;
import com.intellij.buildsystem.model.unified.UnifiedDependency;
import com.intellij.externalSystem.DependencyModifierService;
import com.intellij.microservices.jvm.config.RelaxedNames;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager;
import com.intellij.openapi.externalSystem.importing.ImportSpecBuilder;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.ExternalProjectRefreshCallback;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.spring.boot.run.SpringBootRunBundle;
import com.intellij.spring.boot.run.gradle.dsl.SpringBootDependencyManagementModel;
import com.intellij.spring.boot.run.gradle.dsl.SpringBootImportsModel;
import com.intellij.spring.boot.run.starters.SpringBootStarterManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.plugins.gradle.util.GradleConstants;
import org.jetbrains.plugins.gradle.util.GradleUtil;

public class SpringBootGradleStarterManager implements SpringBootStarterManager {
  /**
   * The two build script names, Groovy and Kotlin DSL, that isBuildFile accepts.
   */
  private static final String GRADLE_BUILD_FILE = "build.gradle";
  private static final String GRADLE_BUILD_KTS_FILE = "build.gradle.kts";
  /**
   * Qualifiers joined with a colon to a Gradle module id to find its source-set modules.
   */
  private static final String RELATED_MAIN = "main";
  private static final String RELATED_TEST = "test";

  @Override
  public boolean supports(@NotNull Module module) {
    // A module with no external system id gives a null here, and equals then returns false, so it
    // is not supported.
    return GradleConstants.SYSTEM_ID.getId().equals(ExternalSystemModulePropertyManager.getInstance(module).getExternalSystemId());
  }

  @Override
  public void addDependency(@NotNull Module module, @NotNull UnifiedDependency dependency) {
    // Goes through the list path so the single dependency gets the same scope mapping.
    addDependencies(module, List.of(dependency));
  }

  @Override
  public void addDependencies(@NotNull Module module, @NotNull Collection<UnifiedDependency> dependencies) {
    DependencyModifierService modifierService = DependencyModifierService.getInstance(module.getProject());

    for (UnifiedDependency dependency : dependencies) {
      // Each dependency is added separately after its scope is mapped, so a declared "test" scope
      // arrives as testImplementation.
      modifierService.addDependency(module, adjustScope(dependency));
    }
  }

  @Override
  public void addManagedDependencies(@NotNull Module module, @NotNull Collection<ManagedDependency> dependencies) {
    // Returns before loading the build model, so an empty request never opens a write command.
    if (dependencies.isEmpty()) return;

    ProjectBuildModel buildModel = ProjectBuildModel.get(module.getProject());
    GradleBuildModel gradleBuildModel = buildModel.getModuleBuildModel(module);
    // A module with no Gradle build model is skipped without an error.
    if (gradleBuildModel == null) {
      return;
    }

    for (ManagedDependency dependency : dependencies) {
      addManagedDependency(dependency, gradleBuildModel);
    }

    // All managed dependencies are first edited in memory on the same build model, then written
    // once under a single named command.
    applyChanges(module, gradleBuildModel, SpringBootRunBundle.message("spring.boot.generate.starters.add.managed.dependency.command"));
  }

  @Override
  public boolean isBuildFile(@NotNull Module module, @NotNull PsiFile psiFile) {
    ExternalSystemModulePropertyManager propertyManager = ExternalSystemModulePropertyManager.getInstance(module);
    VirtualFile file = psiFile.getVirtualFile();
    if (file == null) return false;
    VirtualFile parent = file.getParent();
    if (parent == null) return false;

    // The file must sit directly in the linked project's root directory. A build file in a
    // subdirectory or in another project returns false.
    if (!parent.getPath().equals(propertyManager.getLinkedProjectPath())) return false;

    String name = file.getName();
    return GRADLE_BUILD_FILE.equals(name) || GRADLE_BUILD_KTS_FILE.equals(name);
  }

  @NotNull
  @Override
  public Module adjustModule(@NotNull Module module) {
    // Example: a Gradle module id "demo" looks for a module whose external project id is
    // "demo:main". If none exists, the module itself is used.
    Module adjusted = findRelatedModule(module, RELATED_MAIN);
    if (adjusted != null) {
      return adjusted;
    }
    return module;
  }

  @NotNull
  @Override
  public List<Module> getRelatedModules(@NotNull Module module) {
    Module testModule = findRelatedModule(module, RELATED_TEST);
    // Only the test source-set module is reported. The main one is never included here.
    return testModule != null ? List.of(testModule) : Collections.emptyList();
  }

  @Nullable
  private static Module findRelatedModule(@NotNull Module module, @NotNull String qualifier) {
    DataNode<ModuleData> moduleNode = GradleUtil.findGradleModuleData(module);
    if (moduleNode == null) return null;

    // For the id "demo" and qualifier "test", the specifier is "demo:test". The first project
    // module with that external project id is returned, or null if none matches.
    String specifier = moduleNode.getData().getId() + ":" + qualifier;
    return ContainerUtil.find(ModuleManager.getInstance(module.getProject()).getModules(), test ->
      specifier.equals(ExternalSystemApiUtil.getExternalProjectId(test))
    );
  }

  @NotNull
  @Override
  public Promise<?> refresh(@NotNull Module module) {
    ExternalSystemModulePropertyManager propertyManager = ExternalSystemModulePropertyManager.getInstance(module);
    // Refreshes the whole linked Gradle project, not only this module.
    return refreshProject(module.getProject(), propertyManager.getLinkedProjectPath());
  }

  private static UnifiedDependency adjustScope(UnifiedDependency dependency) {
    UnifiedCoordinates coordinates = dependency.getCoordinates();

    String scope = dependency.getScope();
    // Devtools is checked before the declared scope, so it becomes developmentOnly even when it
    // was declared with "test".
    if ("spring-boot-devtools".equals(coordinates.getArtifactId()) && "org.springframework.boot".equals(coordinates.getGroupId())) {
      scope = "developmentOnly";
    }
    else if ("test".equals(scope)) {
      scope = "testImplementation";
    }
    else if ("runtime".equals(scope)) {
      scope = "runtimeOnly";
    }
    else {
      // Any other scope, including null or an unknown name, falls back to implementation.
      scope = "implementation";
    }

    return new UnifiedDependency(coordinates, scope);
  }

  private static Promise<Void> refreshProject(Project project, String projectPath) {
    final AsyncPromise<Void> result = new AsyncPromise<>();

    final ImportSpecBuilder importSpecBuilder = new ImportSpecBuilder(project, GradleConstants.SYSTEM_ID);
    importSpecBuilder.callback(new ExternalProjectRefreshCallback() {
      // The default callback is built from the same builder's spec, so the usual import handling
      // runs before the promise settles.
      private final ImportSpecBuilder.DefaultProjectRefreshCallback myDefaultCallback =
        new ImportSpecBuilder.DefaultProjectRefreshCallback(importSpecBuilder.build());

      @Override
      public void onSuccess(@Nullable final DataNode<ProjectData> externalProject) {
        myDefaultCallback.onSuccess(externalProject);
        // On success the promise is resolved later through invokeLater. A failure sets the error
        // at once on the calling thread.
        ApplicationManager.getApplication().invokeLater(
          () -> result.setResult(null));
      }

      @Override
      public void onFailure(@NotNull String errorMessage, @Nullable String errorDetails) {
        myDefaultCallback.onFailure(errorMessage, errorDetails);
        result.setError(errorMessage);
      }
    });

    // Starts the import and returns the pending promise right away. It settles only through the
    // callback above.
    ExternalSystemUtil.refreshProject(projectPath, importSpecBuilder);
    return result;
  }

  private static void applyChanges(Module module, GradleBuildModel buildModel, @NlsContexts.Command String actionName) {
    // The command is bound to the build model's file, so the changes are written to that file
    // under write access.
    WriteCommandAction.writeCommandAction(module.getProject(), buildModel.getPsiFile()).withName(actionName).run(() -> {
      buildModel.applyChanges();
    });
  }

  // Turns a trailing ".version" into "-version" and converts the dashed name to camel case.
  private static String getVersionPropertyName(String artifactId) {
    String versionSuffix = ".version";
    // Example: "spring-cloud.version" becomes "spring-cloud-version" before the camel-case step.
    if (StringUtil.endsWith(artifactId, versionSuffix)) {
      artifactId = artifactId.substring(0, artifactId.length() - versionSuffix.length()) + "-version";
    }

    return RelaxedNames.dashedPropertyNameToCamelCase(artifactId);
  }

  private static void addManagedDependency(ManagedDependency dependency, GradleBuildModel buildModel) {
    UnifiedCoordinates coordinates = dependency.dependency.getCoordinates();
    SpringBootDependencyManagementModel dependencyManagement =
      (SpringBootDependencyManagementModel)buildModel.getModel(SpringBootDependencyManagementModel.class);

    SpringBootImportsModel imports = dependencyManagement.imports();
    // Coordinates that are already imported are left alone and get no version property, so
    // repeated calls add no duplicates.
    if (imports.findDependency(coordinates) != null) {
      return;
    }

    // The property name comes from the managed dependency's property name, not from the artifact
    // id.
    String propertyName = getVersionPropertyName(dependency.getPropertyName());

    // When the coordinates have no version, versionProperty is null and the import is added with a
    // null property.
    final GradlePropertyModel versionProperty = addVersionProperty(buildModel, propertyName, coordinates.getVersion());
    imports.addDependency(coordinates, versionProperty);
  }

  private static GradlePropertyModel addVersionProperty(GradleBuildModel gradleBuildModel, String name, String version) {
    // With no version, the ext block is not touched and no property is found or created.
    if (version == null) return null;

    ExtModel ext = gradleBuildModel.ext();
    GradlePropertyModel property = ext.findProperty(name);
    // An existing ext property keeps its value. Only a property with no value gets one, passed as
    // the plain version string for the property model to write as a string literal.
    if (property.getValueType() == GradlePropertyModel.ValueType.NONE) {
      property.setValue(version);
    }
    return property;
  }
}
