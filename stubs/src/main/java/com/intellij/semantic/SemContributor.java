// Stand-in for the host's semantic contributor (extension point com.intellij.semContributor).
package com.intellij.semantic;

import com.intellij.openapi.project.Project;

public abstract class SemContributor {
  protected boolean isAvailable(Project project) {
    return true;
  }

  public abstract void registerSemProviders(SemRegistrar registrar, Project project);
}
