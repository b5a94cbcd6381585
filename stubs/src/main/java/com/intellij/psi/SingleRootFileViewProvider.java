// Stand-in for the host's view provider: the PSI trees of one file; the first one's language is the base language.
package com.intellij.psi;

import com.intellij.lang.Language;

import java.util.ArrayList;
import java.util.List;

public class SingleRootFileViewProvider implements FileViewProvider {
  private final List<PsiFile> files = new ArrayList<>();

  public SingleRootFileViewProvider(PsiFile root) {
    files.add(root);
  }

  /** Adds another PSI tree of the same file (e.g. the template-language tree). */
  public void addFile(PsiFile file) {
    files.add(file);
  }

  @Override
  public Language getBaseLanguage() {
    return files.get(0).getLanguage();
  }

  @Override
  public List<PsiFile> getAllFiles() {
    return files;
  }

  @Override
  public PsiFile getPsi(Language language) {
    for (PsiFile file : files) if (file.getLanguage() == language) return file;
    return null;
  }

  private com.intellij.openapi.editor.Document document;

  /** One document per file, made from the root tree's text when first asked for. */
  @Override
  public synchronized com.intellij.openapi.editor.Document getDocument() {
    if (document == null) document = new com.intellij.openapi.editor.impl.DocumentImpl(files.get(0).getText());
    return document;
  }
}
