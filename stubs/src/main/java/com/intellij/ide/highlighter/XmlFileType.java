// Stand-in for the host's XML file type: the "xml" extension (its language is a plain "XML" language here).
package com.intellij.ide.highlighter;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

public final class XmlFileType extends LanguageFileType {
  public static final XmlFileType INSTANCE = new XmlFileType();

  private XmlFileType() {
    super(new Language("XML") {
    });
  }

  @Override
  public String getName() {
    return "XML";
  }

  @Override
  public String getDefaultExtension() {
    return "xml";
  }
}
