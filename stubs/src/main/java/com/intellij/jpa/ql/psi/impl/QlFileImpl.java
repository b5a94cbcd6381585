// Stand-in for the host's query-language file implementation: a PSI file of the given QL language in a view provider.
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlFile;
import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;

public class QlFileImpl extends PsiFileImpl implements QlFile {
  public QlFileImpl(FileViewProvider viewProvider, Language language) {
    super(viewProvider.getAllFiles().isEmpty() ? null : viewProvider.getAllFiles().get(0).getProject(),
          viewProvider.getAllFiles().isEmpty() ? "query." + language.getID() : viewProvider.getAllFiles().get(0).getName(), language, null);
    setViewProvider(viewProvider);
  }
}
