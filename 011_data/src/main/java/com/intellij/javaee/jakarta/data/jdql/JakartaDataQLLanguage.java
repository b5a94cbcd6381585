/*
 * Defines the Jakarta Data query language as a JPQL subclass with one shared instance, its own QL
 * file type and a display name taken from the message bundle.
 */
package com.intellij.javaee.jakarta.data.jdql;

import com.intellij.javaee.jakarta.data.JakartaDataBundle;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import icons.JavaUltimateIcons;

import org.jetbrains.annotations.NotNull;

public final class JakartaDataQLLanguage extends JpqlLanguage {
  public static final JakartaDataQLLanguage INSTANCE = new JakartaDataQLLanguage();
  /**
   * This is declared after INSTANCE, so static initialization has already created the language
   * when the file type is built. In the reverse order it would receive null.
   */
  public static final QlFileType FILE_TYPE = new QlFileType(INSTANCE, JavaUltimateIcons.Javaee.JakartaEE);

  private JakartaDataQLLanguage() {
    super(HQL, "JakartaDataQL");
  }

  @Override
  public @NotNull String getDisplayName() {
    return JakartaDataBundle.message("jakarta.data.ql");
  }

  @Override
  public @NotNull LanguageFileType getAssociatedFileType() {
    return FILE_TYPE;
  }
}
