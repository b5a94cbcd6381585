package com.intellij.javaee.web.artifact;

import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.packaging.impl.elements.DirectoryPackagingElement;
import host.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class WebFacetContextEvaluationServiceTest {
  @TempDir Path dir;
  private Project project;
  private WebFacet facet;
  private WebFacetContextEvaluationService service;
  private VirtualFile web;
  private VirtualFile res;

  @BeforeEach
  void setUp() throws Exception {
    Files.createDirectories(dir.resolve("web/WEB-INF"));
    Files.writeString(dir.resolve("web/index.jsp"), "");
    Files.writeString(dir.resolve("web/WEB-INF/web.xml"), "");
    Files.createDirectories(dir.resolve("res"));
    Files.writeString(dir.resolve("res/a.txt"), "");
    project = Host.start(dir);
    web = new VirtualFile(dir.resolve("web"));
    res = new VirtualFile(dir.resolve("res"));
    facet = new WebFacet(ModuleManager.getInstance(project).newModule("app"), "Web",
                         List.of(new WebRoot(web, "/"), new WebRoot(res, "/WEB-INF/classes")));
    service = project.getService(WebFacetContextEvaluationService.class);
  }

  private List<String> children(String path) throws Exception {
    List<String> names = new ArrayList<>();
    service.processChildren(facet, path, (name, isDirectory) -> names.add(name + (isDirectory ? "/" : "")));
    return names;
  }

  @Test
  void mapsWebRootsToOutputPaths() throws Exception {
    assertEquals(List.of(web.findFileByRelativePath("WEB-INF/web.xml")), service.getOutputFiles(facet, "/WEB-INF/web.xml"));
    assertEquals(List.of(res.findFileByRelativePath("a.txt")), service.getOutputFiles(facet, "WEB-INF/classes/a.txt"));
    assertEquals(List.of(), service.getOutputFiles(facet, "WEB-INF/missing.xml"));
    // the resource root lies below WEB-INF, so WEB-INF shows a synthetic "classes" folder
    assertEquals(List.of("web.xml", "classes/"), children("WEB-INF"));
    assertEquals("WEB-INF/classes/a.txt", service.getRelativeOutputPathForFile(facet, res.findFileByRelativePath("a.txt")));
    assertEquals("", service.getRelativeOutputPathForFile(facet, web));
    assertNull(service.getRelativeOutputPathForFile(facet, new VirtualFile(dir)));
  }

  @Test
  void takesTheFacetPathFromWebArtifactsOnly() {
    assertEquals("index.jsp", service.getRelativeOutputPathForFile(facet, web.findFileByRelativePath("index.jsp")));

    DirectoryPackagingElement libRoot = new DirectoryPackagingElement("lib.jar");
    libRoot.addOrFindChild(new DirectoryPackagingElement("lib")).addOrFindChild(new JavaeeFacetResourcesPackagingElement(facet));
    DirectoryPackagingElement warRoot = new DirectoryPackagingElement("app.war");
    warRoot.addOrFindChild(new DirectoryPackagingElement("sub")).addOrFindChild(new JavaeeFacetResourcesPackagingElement(facet));
    warRoot.addOrFindChild(new ArtifactPackagingElement("lib"));
    ArtifactManager artifacts = ArtifactManager.getInstance(project);
    artifacts.addArtifact(new Artifact("lib", new ArtifactType("jar"), libRoot));
    artifacts.addArtifact(new Artifact("app", WebArtifactUtil.EXPLODED_WAR, warRoot));

    // the facet's place in the web artifact counts; its place inside the included plain jar does not
    assertEquals("sub/index.jsp", service.getRelativeOutputPathForFile(facet, web.findFileByRelativePath("index.jsp")));
    assertEquals(List.of(web.findFileByRelativePath("index.jsp")), service.getOutputFiles(facet, "sub/index.jsp"));
    assertEquals(List.of(), service.getOutputFiles(facet, "lib/index.jsp"));
  }
}
