// Stand-in for the host's parser definition (extension point com.intellij.lang.parserDefinition): the file element type
// and the PSI file of a language (there is no parser here).
package com.intellij.lang;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;

public interface ParserDefinition {
  IFileElementType getFileNodeType();

  PsiFile createFile(FileViewProvider viewProvider);
}
