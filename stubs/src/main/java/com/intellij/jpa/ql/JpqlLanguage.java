// Stand-in for the host's JPQL language (JPA plug-in): a query language of a dialect (JPQL, HQL).
package com.intellij.jpa.ql;

import com.intellij.lang.Language;

public class JpqlLanguage extends Language {
  public static final String JPQL = "JPQL";
  public static final String HQL = "HQL";

  public static final JpqlLanguage INSTANCE = new JpqlLanguage(JPQL, "JPQL");

  private final String dialect;

  protected JpqlLanguage(String dialect, String id) {
    super(id);
    this.dialect = dialect;
  }

  public String getDialect() {
    return dialect;
  }
}
