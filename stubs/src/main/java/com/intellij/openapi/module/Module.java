// Stand-in for the host's module: a named part of a project that owns some source folders (see ModuleManager).
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module {
  Module[] EMPTY_ARRAY = new Module[0];

  String getName();

  Project getProject();

  /** Where the module's file would be: {@code <project base>/<name>.iml}. */
  default String getModuleFilePath() {
    return getProject().getBasePath() + "/" + getName() + ".iml";
  }

  default boolean isDisposed() {
    return false;
  }

  default com.intellij.psi.search.GlobalSearchScope getModuleScope() {
    return com.intellij.psi.search.GlobalSearchScope.moduleScope(this);
  }

  default com.intellij.psi.search.GlobalSearchScope getModuleRuntimeScope(boolean includeTests) {
    return com.intellij.psi.search.GlobalSearchScope.moduleRuntimeScope(this, includeTests);
  }
}
