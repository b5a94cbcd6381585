package com.intellij.javaee.web;

import com.intellij.facet.ProjectFacetListener;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WebFacetListenerTest {
  @Test
  @SuppressWarnings("unchecked")
  void everyWebFacetChangeClearsTheWebDirectoryCaches(@TempDir Path dir) {
    Project project = Host.start(dir);
    WebFacet facet = new WebFacet(ModuleManager.getInstance(project).newModule("app"), "Web", List.of());
    List<ProjectFacetListener<WebFacet>> listeners =
      new ExtensionPointName<ProjectFacetListener<WebFacet>>("com.intellij.projectFacetListener").getExtensionList();
    ProjectFacetListener<WebFacet> listener = listeners.stream().filter(l -> l instanceof WebFacetListener).findFirst().orElseThrow();
    WebDirectoryUtil util = WebDirectoryUtil.getWebDirectoryUtil(project);
    long before = util.getModificationCount();

    listener.facetAdded(facet);
    listener.facetConfigurationChanged(facet);
    listener.facetRemoved(facet, project);

    assertEquals(before + 3, util.getModificationCount());
  }
}
