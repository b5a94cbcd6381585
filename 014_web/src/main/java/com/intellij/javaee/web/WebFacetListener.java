/*
 * Clears the project's web directory caches whenever a web facet is added, has its configuration
 * changed or is removed, so later web directory lookups are rebuilt from current facet settings.
 * For additions and changes the project is taken from the facet's module; on removal it comes from
 * the callback argument.
 */
package com.intellij.javaee.web;

import com.intellij.facet.ProjectFacetListener;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class WebFacetListener implements ProjectFacetListener<WebFacet> {

  @Override
  public void facetAdded(@NotNull final WebFacet facet) {
    final Project project = facet.getModule().getProject();
    WebDirectoryUtil.getWebDirectoryUtil(project).clearWebDirectoryCaches();
  }

  @Override
  public void facetConfigurationChanged(@NotNull final WebFacet facet) {
    final Project project = facet.getModule().getProject();
    WebDirectoryUtil.getWebDirectoryUtil(project).clearWebDirectoryCaches();
  }

  @Override
  public void facetRemoved(@NotNull final WebFacet facet, @NotNull final Project project) {
    WebDirectoryUtil.getWebDirectoryUtil(project).clearWebDirectoryCaches();
  }
}
