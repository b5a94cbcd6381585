// Stand-in for the FreeMarker plug-in's language: the template language and the base of its dialects.
package com.intellij.freemarker.psi;

import com.intellij.lang.Language;

public class FtlLanguage extends Language {
  public static final FtlLanguage INSTANCE = new FtlLanguage();

  private FtlLanguage() {
    super("FTL");
  }

  /** A dialect of the template language (its syntax variants). */
  public abstract static class FtlDialect extends Language {
    protected FtlDialect(String id) {
      super(id);
    }
  }
}
