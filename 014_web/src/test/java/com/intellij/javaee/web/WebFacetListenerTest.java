package com.intellij.javaee.web;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WebFacetListenerTest {
  /** The facet manager tells the web facet listener of each web facet change; only that facet's project is cleared. */
  @Test
  void everyWebFacetChangeClearsTheWebDirectoryCachesOfItsProject(@TempDir Path dir) throws Exception {
    Project project = Host.start(Files.createDirectories(dir.resolve("web")));
    Project other = Host.start(Files.createDirectories(dir.resolve("other")));
    WebDirectoryUtil util = WebDirectoryUtil.getWebDirectoryUtil(project);
    WebDirectoryUtil otherUtil = WebDirectoryUtil.getWebDirectoryUtil(other);
    long before = util.getModificationCount();
    long otherBefore = otherUtil.getModificationCount();
    Module module = ModuleManager.getInstance(project).newModule("app");
    FacetManager manager = FacetManager.getInstance(module);
    WebFacet facet = new WebFacet(module, "Web", List.of());

    manager.addFacet(facet);
    manager.facetConfigurationChanged(facet);
    manager.removeFacet(facet);
    manager.addFacet(new Facet<>(new FacetTypeId<>("jpa"), module, "JPA"));

    assertEquals(before + 3, util.getModificationCount());
    assertEquals(otherBefore, otherUtil.getModificationCount());
  }
}
