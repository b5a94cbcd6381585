// Stand-in for the host's standard file types.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.XmlFileType;

public class StdFileTypes {
  public static final LanguageFileType XML = XmlFileType.INSTANCE;
}
