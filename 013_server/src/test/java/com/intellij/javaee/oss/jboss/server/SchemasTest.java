package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.ExternalResourceManagerEx;
import host.Host;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SchemasTest {
  private static File xsd(Path dir, String name, String namespace) throws Exception {
    return Files.writeString(dir.resolve(name), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + namespace + "\"/>").toFile();
  }

  @Test
  void registersOnlyNewJBossNamespacesAndSkipsMissingFiles(@TempDir Path dir) throws Exception {
    Host.start(dir);
    ExternalResourceManagerEx resources = ExternalResourceManagerEx.getInstanceEx();
    resources.addResource("urn:jboss:known:1.0", "/known.xsd");
    File domain = xsd(dir, "domain.xsd", "urn:jboss:domain:1.0");
    List<File> files = List.of(domain, xsd(dir, "other.xsd", "http://example.com/other"), dir.resolve("missing.xsd").toFile(),
                               xsd(dir, "known.xsd", "urn:jboss:known:1.0"));

    SchemasKtKt.registerSchemas(files, new JPanel());

    assertEquals(domain.getAbsolutePath(), resources.getResourceLocation("urn:jboss:domain:1.0"));
    assertNull(resources.getResourceLocation("http://example.com/other"));
    assertEquals("/known.xsd", resources.getResourceLocation("urn:jboss:known:1.0"));
  }

  @Test
  void malformedSchemaEndsTheScan(@TempDir Path dir) throws Exception {
    Host.start(dir);
    File broken = Files.writeString(dir.resolve("broken.xsd"), "<xs:schema").toFile();
    File later = xsd(dir, "later.xsd", "urn:jboss:later:1.0");

    assertThrows(Exception.class, () -> SchemasKtKt.registerSchemas(List.of(broken, later), new JPanel()));
    assertNull(ExternalResourceManagerEx.getInstanceEx().getResourceLocation("urn:jboss:later:1.0"));
  }
}
