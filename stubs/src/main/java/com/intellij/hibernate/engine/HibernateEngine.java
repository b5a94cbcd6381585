// Stand-in for the host's Hibernate engine: whether Hibernate is on a module's libraries; its jar also holds the
// Hibernate console server classes.
package com.intellij.hibernate.engine;

import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;

public final class HibernateEngine {
  private HibernateEngine() {
  }

  public static boolean isAvailable(Module module) {
    return JavaLibraryUtil.hasLibraryClass(module, "org.hibernate.cfg.Configuration");
  }
}
