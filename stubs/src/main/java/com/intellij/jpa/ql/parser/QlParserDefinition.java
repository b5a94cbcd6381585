// Stand-in for the host's query-language parser definition: the JPQL file element type and file (no parser here).
package com.intellij.jpa.ql.parser;

import com.intellij.jpa.ql.psi.impl.QlFileImpl;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;

public class QlParserDefinition implements ParserDefinition {
  public static final IFileElementType QL_FILE = new IFileElementType("QL_FILE", null);

  @Override
  public IFileElementType getFileNodeType() {
    return QL_FILE;
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new QlFileImpl(viewProvider, viewProvider.getBaseLanguage());
  }
}
