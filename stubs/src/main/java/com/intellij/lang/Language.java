// Stand-in for the host's language: an id; one instance per language.
package com.intellij.lang;

public class Language {
  private final String id;

  protected Language(String id) {
    this.id = id;
  }

  public String getID() {
    return id;
  }

  /** The file type of the language's own files, or null. */
  public com.intellij.openapi.fileTypes.LanguageFileType getAssociatedFileType() {
    return null;
  }

  public String getDisplayName() {
    return id;
  }

  @Override
  public String toString() {
    return "Language: " + id;
  }
}
