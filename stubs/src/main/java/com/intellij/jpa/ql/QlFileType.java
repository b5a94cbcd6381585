// Stand-in for the host's query-language file type: bound to one QL language, named after it.
package com.intellij.jpa.ql;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class QlFileType extends LanguageFileType {
  private final Icon icon;

  public QlFileType(Language language, Icon icon) {
    super(language);
    this.icon = icon;
  }

  @Override
  public String getName() {
    return getLanguage().getID();
  }

  @Override
  public String getDefaultExtension() {
    return getLanguage().getID().toLowerCase(java.util.Locale.ROOT);
  }

  @Override
  public Icon getIcon() {
    return icon;
  }
}
