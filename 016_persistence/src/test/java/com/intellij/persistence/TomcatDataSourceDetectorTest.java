package com.intellij.persistence;

import com.intellij.database.autoconfig.DataSourceDetector;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TomcatDataSourceDetectorTest {
  private static List<DataSourceDetector.Candidate> detect(Project project) {
    DataSourceDetector detector = new ExtensionPointName<DataSourceDetector>("com.intellij.database.dataSourceDetector").getExtensionList()
      .stream().filter(d -> d instanceof TomcatDataSourceDetector).findFirst().orElseThrow();
    DataSourceDetector.Builder builder = new DataSourceDetector.Builder();
    detector.collectDataSources(project, builder);
    return builder.getCandidates();
  }

  /** context.xml in the project folder; its PSI is built here (the stand-in host has no XML parser). */
  private static void contextXml(Project project, Path dir) throws Exception {
    Path path = dir.resolve("META-INF/context.xml");
    Files.createDirectories(path.getParent());
    XmlFileImpl file = new XmlFileImpl(project, "context.xml", XmlFileType.INSTANCE.getLanguage(), null);
    XmlTagImpl resource = new XmlTagImpl("Resource")
      .addAttribute(new XmlAttributeImpl("name", "\"jdbc/shop\""))
      .addAttribute(new XmlAttributeImpl("type", "\"javax.sql.DataSource\""))
      .addAttribute(new XmlAttributeImpl("driverClassName", "\"org.postgresql.Driver\""))
      .addAttribute(new XmlAttributeImpl("url", "\"jdbc:postgresql://localhost/shop\""))
      .addAttribute(new XmlAttributeImpl("username", "\"shop\""))
      .addAttribute(new XmlAttributeImpl("password", "\"secret\""));
    XmlTagImpl env = new XmlTagImpl("Environment").addAttribute(new XmlAttributeImpl("name", "\"Resource\""));
    file.add(new XmlTagImpl("Context").addValue(resource).addValue(env));
    Files.writeString(path, file.getText());
    file.setVirtualFile(new VirtualFile(path));
    PsiManager.getInstance(project).addFile(file);
  }

  @Test
  void findsResourceTagsInProjectXml(@TempDir Path dir) throws Exception {
    Project project = Host.start(dir);
    contextXml(project, dir);

    List<DataSourceDetector.Candidate> found = detect(project);

    assertEquals(1, found.size(), found.toString());
    DataSourceDetector.Candidate c = found.get(0);
    assertEquals("jdbc/shop", c.name());
    assertEquals("org.postgresql.Driver", c.driverClass());
    assertEquals("jdbc:postgresql://localhost/shop", c.url());
    assertEquals("shop", c.user());
    assertEquals("secret", c.password());
    assertEquals("Tomcat.Resource", c.comment());
  }

  @Test
  void collectsNothingWhileIndexing(@TempDir Path dir) throws Exception {
    Project project = Host.start(dir);
    contextXml(project, dir);
    DumbService.getInstance(project).setDumb(true);

    assertTrue(detect(project).isEmpty());
  }
}
