package com.intellij.hibernate.facet;

/**
 * Hibernate versions that need their own console server.
 */
public enum HibernateVersion {
  Hibernate_3_X, Hibernate_4_X, Hibernate_5_0, Hibernate_5_2
}
