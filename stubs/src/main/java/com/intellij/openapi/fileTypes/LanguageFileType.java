// Stand-in for the host's language file type: a file type bound to one language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

import javax.swing.Icon;

public abstract class LanguageFileType implements FileType {
  private final Language language;

  protected LanguageFileType(Language language) {
    this.language = language;
  }

  public final Language getLanguage() {
    return language;
  }

  public String getDescription() {
    return language.getDisplayName();
  }

  public Icon getIcon() {
    return null;
  }
}
