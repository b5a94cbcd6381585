// Stand-in for the host's module manager (a project service): the project's modules, each owning PSI folders.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {
  private final Project project;
  private final List<ModuleImpl> modules = new CopyOnWriteArrayList<>();

  public ModuleManager(Project project) {
    this.project = project;
  }

  public static ModuleManager getInstance(Project project) {
    return project.getService(ModuleManager.class);
  }

  public Module[] getModules() {
    return modules.toArray(Module.EMPTY_ARRAY);
  }

  public Module findModuleByName(String name) {
    for (Module module : modules) if (module.getName().equals(name)) return module;
    return null;
  }

  /** Adds a module owning the given folders (and everything under them). */
  public Module newModule(String name, PsiDirectory... contentRoots) {
    ModuleImpl module = new ModuleImpl(name, project, List.of(contentRoots));
    modules.add(module);
    return module;
  }

  /** The module owning the folder, or null. */
  public Module findModuleForDirectory(PsiDirectory directory) {
    for (PsiDirectory d = directory; d != null; d = d.getParentDirectory()) {
      for (ModuleImpl module : modules) if (module.roots.contains(d)) return module;
    }
    return null;
  }

  private static final class ModuleImpl implements Module {
    private final String name;
    private final Project project;
    private final List<PsiDirectory> roots;

    private ModuleImpl(String name, Project project, List<PsiDirectory> roots) {
      this.name = name;
      this.project = project;
      this.roots = new ArrayList<>(roots);
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public Project getProject() {
      return project;
    }

    @Override
    public String toString() {
      return "Module(" + name + ")";
    }
  }
}
