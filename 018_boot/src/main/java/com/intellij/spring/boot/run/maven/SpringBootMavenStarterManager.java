/*
 * Adds Spring Boot starter dependencies and imported BOMs to Maven modules, then reloads those
 * modules. Plain dependencies go through the platform's DependencyModifierService, with compile
 * scope dropped first. Managed dependencies are written straight into the pom's
 * dependencyManagement section through the Maven DOM model, each with a version property, inside
 * one write command that ends by saving the document. refresh re-imports the module's Maven
 * project and returns a rejected promise when the module has none.
 */
package com.intellij.spring.boot.run.maven;

import com.intellij.buildsystem.model.unified.UnifiedCoordinates;
import com.intellij.buildsystem.model.unified.UnifiedDependency;
import com.intellij.externalSystem.DependencyModifierService;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.boot.run.SpringBootRunBundle;
import com.intellij.spring.boot.run.starters.SpringBootStarterManager;
import com.intellij.util.xml.DomUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;
import org.jetbrains.idea.maven.dom.MavenDomProjectProcessorUtils;
import org.jetbrains.idea.maven.dom.MavenDomUtil;
import org.jetbrains.idea.maven.dom.model.MavenDomDependency;
import org.jetbrains.idea.maven.dom.model.MavenDomProjectModel;
import org.jetbrains.idea.maven.dom.model.MavenDomProperties;
import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectsManager;
import org.jetbrains.idea.maven.utils.MavenUtil;

public class SpringBootMavenStarterManager implements SpringBootStarterManager {

  @Override
  public boolean supports(@NotNull Module module) {
    // Only modules that the Maven projects manager treats as Maven modules are handled here.
    return MavenProjectsManager.getInstance(module.getProject()).isMavenizedModule(module);
  }

  @Override
  public void addDependency(@NotNull Module module, @NotNull UnifiedDependency dependency) {
    // A single dependency is sent through the collection path as a one-element list, so both paths
    // behave the same.
    addDependencies(module, List.of(dependency));
  }

  @Override
  public void addDependencies(@NotNull Module module, @NotNull Collection<UnifiedDependency> dependencies) {
    DependencyModifierService modifierService = DependencyModifierService.getInstance(module.getProject());
    for (UnifiedDependency dependency : dependencies) {
      // Each dependency is added in its own call, after its scope has been adjusted.
      modifierService.addDependency(module, adjustScope(dependency));
    }
  }

  @Override
  public void addManagedDependencies(@NotNull Module module, @NotNull Collection<ManagedDependency> dependencies) {
    // An empty collection returns before any model lookup, so no write command is opened.
    if (dependencies.isEmpty()) {
      return;
    }
    // The DOM model and its XML file are looked up in a read action. If the module has no Maven
    // project or no model, the method returns without changing anything.
    Pair<MavenDomProjectModel, XmlFile> modelFile = ReadAction.compute(() -> {
      MavenDomProjectModel projectModel = getProjectModel(module);
      if (projectModel == null) {
        return null;
      }
      else {
        return Pair.create(projectModel, DomUtil.getFile(projectModel));
      }
    });
    if (modelFile == null) {
      return;
    }
    MavenDomProjectModel model = modelFile.first;
    XmlFile file = modelFile.second;
    // All entries are added and the file is saved inside one command on the pom, so undo reverts
    // them as one step.
    WriteCommandAction.writeCommandAction(module.getProject(), file)
      .withName(SpringBootRunBundle.message("spring.boot.generate.starters.add.managed.dependency.command"))
      .run(() -> {
        for (ManagedDependency dependency : dependencies) {
          addManagedDependency(dependency, model);
        }
        saveFile(file);
      });
  }

  @Override
  public boolean isBuildFile(@NotNull Module module, @NotNull PsiFile psiFile) {
    return MavenUtil.isPomFile(module.getProject(), psiFile.getVirtualFile());
  }

  @Override
  public @NotNull Module adjustModule(@NotNull Module module) {
    // Maven modules are used as given.
    return module;
  }

  @Override
  public @NotNull List<Module> getRelatedModules(@NotNull Module module) {
    // No extra modules are reported for Maven.
    return Collections.emptyList();
  }

  @Override
  public @NotNull Promise<?> refresh(@NotNull Module module) {
    MavenProjectsManager projectsManager = MavenProjectsManager.getInstance(module.getProject());
    MavenProject mavenProject = projectsManager.findProject(module);
    // The promise comes from forceUpdateProjects for this one project.
    return mavenProject == null ? Promises.rejectedPromise() : projectsManager.forceUpdateProjects(Collections.singleton(mavenProject));
  }

  private static @NotNull UnifiedDependency adjustScope(@NotNull UnifiedDependency dependency) {
    // Compile is Maven's default scope, so it is left unset. For example, scope "compile" gives a
    // copy with the same coordinates and a null scope, while "test" is kept unchanged.
    return "compile".equals(dependency.getScope())
           ? new UnifiedDependency(dependency.getCoordinates(), null)
           : dependency;
  }

  private static @Nullable MavenDomProjectModel getProjectModel(@NotNull Module module) {
    MavenProject mavenProject = MavenProjectsManager.getInstance(module.getProject()).findProject(module);
    return mavenProject == null ? null : MavenDomUtil.getMavenDomProjectModel(module.getProject(), mavenProject.getFile());
  }

  private static void addManagedDependency(ManagedDependency dependency, MavenDomProjectModel model) {
    UnifiedCoordinates coordinates = dependency.dependency.getCoordinates();
    // A match on group and artifact alone skips the dependency entirely, whatever its version, so
    // neither a property nor an entry is added.
    if (findManagedDependency(coordinates, model) != null) {
      return;
    }
    String propertyName = dependency.getPropertyName();
    // The property is written before the entry, because the entry's version refers to it. A
    // property named "x.version" is written as "${x.version}".
    addVersionProperty(model, propertyName, coordinates.getVersion());

    MavenDomDependency domDependency = model.getDependencyManagement().getDependencies().addDependency();
    domDependency.getGroupId().setStringValue(coordinates.getGroupId());
    domDependency.getArtifactId().setStringValue(coordinates.getArtifactId());
    domDependency.getVersion().setStringValue("${" + propertyName + "}");
    // Type pom with scope import makes the entry a BOM import rather than an ordinary managed
    // artifact.
    domDependency.getType().setStringValue("pom");
    domDependency.getScope().setStringValue("import");
  }

  private static void addVersionProperty(MavenDomProjectModel model,
                                         String propertyName,
                                         String version) {
    // With no version, no property is written, but the entry added afterwards still refers to the
    // property name.
    if (version == null) {
      return;
    }
    MavenDomProperties properties = model.getProperties();
    XmlTag property = MavenDomProjectProcessorUtils.findProperty(properties, propertyName);
    // An existing property keeps its current value and is not overwritten.
    if (property == null) {
      // This creates the properties section when the pom lacks one.
      XmlTag xmlTag = properties.ensureTagExists();
      XmlTag propertyTag = xmlTag.createChildTag(propertyName, xmlTag.getNamespace(), version, false);
      xmlTag.add(propertyTag);
    }
  }

  private static MavenDomDependency findManagedDependency(UnifiedCoordinates coordinates, MavenDomProjectModel model) {
    // A missing group or artifact id throws a NullPointerException here, before the scan starts.
    String groupId = Objects.requireNonNull(coordinates.getGroupId());
    String artifactId = Objects.requireNonNull(coordinates.getArtifactId());

    // The first managed entry with equal artifact and group ids is returned.
    for (MavenDomDependency domDependency : model.getDependencyManagement().getDependencies().getDependencies()) {
      if (artifactId.equals(domDependency.getArtifactId().getStringValue()) &&
          groupId.equals(domDependency.getGroupId().getStringValue())) {
        return domDependency;
      }
    }
    return null;
  }

  private static void saveFile(PsiFile psiFile) {
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(psiFile.getProject());
    Document document = documentManager.getDocument(psiFile);
    // When the file has no document, nothing is saved.
    if (document != null) {
      // Pending PSI changes are applied to the document first, so the saved text includes the DOM
      // edits.
      documentManager.doPostponedOperationsAndUnblockDocument(document);
      FileDocumentManager.getInstance().saveDocument(document);
    }
  }
}
