// Stand-in for the host's JPA configuration model: a module has JPA support when the persistence API is on its class path.
package com.intellij.jpa.facet;

import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;

public final class JpaConfigurationModel {
  private JpaConfigurationModel() {
  }

  public static boolean hasJpaSupport(Module module) {
    return JavaLibraryUtil.hasLibraryClass(module, "jakarta.persistence.Entity") ||
           JavaLibraryUtil.hasLibraryClass(module, "javax.persistence.Entity");
  }
}
