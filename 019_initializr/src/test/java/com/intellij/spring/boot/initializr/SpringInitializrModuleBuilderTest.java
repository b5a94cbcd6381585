package com.intellij.spring.boot.initializr;

import com.intellij.openapi.extensions.ExtensionPointName;
import host.Descriptors;
import host.ExtensionEntry;
import host.Host;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SpringInitializrModuleBuilderTest {
  @Test
  void wizardStopsAtTheLicenceCheck() {
    ExtensionEntry entry = Descriptors.INSTANCE.extensions("com.intellij.moduleBuilder").stream()
      .filter(e -> SpringInitializrModuleBuilder.class.getName().equals(e.getImplementationClass())).findFirst().orElseThrow();
    Throwable thrown = assertThrows(Throwable.class, () -> Host.INSTANCE.extensionInstance(entry));
    Throwable root = thrown;
    while (root.getCause() != null) root = root.getCause();
    assertInstanceOf(IllegalStateException.class, root);
    assertTrue(root.getMessage().contains("refused"), root.getMessage());
    assertTrue(new ExtensionPointName<>("com.intellij.moduleBuilder").getExtensionList().stream()
                 .noneMatch(SpringInitializrModuleBuilder.class::isInstance));
  }
}
