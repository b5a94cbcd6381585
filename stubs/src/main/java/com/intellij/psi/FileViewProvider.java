// Stand-in for the host's view provider: the base language of a file.
package com.intellij.psi;

import com.intellij.lang.Language;

import java.util.List;

public interface FileViewProvider {
  Language getBaseLanguage();

  List<PsiFile> getAllFiles();

  PsiFile getPsi(Language language);

  /** The document of the file's text, or null when there is none. */
  default com.intellij.openapi.editor.Document getDocument() {
    return null;
  }
}
