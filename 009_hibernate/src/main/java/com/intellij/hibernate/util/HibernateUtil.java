package com.intellij.hibernate.util;

import com.intellij.hibernate.facet.HibernateVersion;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HibernateUtil {
  private HibernateUtil() {
  }

  /**
   * The version of the Hibernate library on the module, told by a class each version brought in: org.hibernate.query.Query
   * (5.2), org.hibernate.boot.MetadataSources (5.0), org.hibernate.service.ServiceRegistry (4.0); otherwise, and for no
   * module, 3.x.
   */
  public static @NotNull HibernateVersion getHibernateVersion(@Nullable Module module) {
    if (module == null) return HibernateVersion.Hibernate_3_X;
    if (JavaLibraryUtil.hasLibraryClass(module, "org.hibernate.query.Query")) return HibernateVersion.Hibernate_5_2;
    if (JavaLibraryUtil.hasLibraryClass(module, "org.hibernate.boot.MetadataSources")) return HibernateVersion.Hibernate_5_0;
    if (JavaLibraryUtil.hasLibraryClass(module, "org.hibernate.service.ServiceRegistry")) return HibernateVersion.Hibernate_4_X;
    return HibernateVersion.Hibernate_3_X;
  }
}
