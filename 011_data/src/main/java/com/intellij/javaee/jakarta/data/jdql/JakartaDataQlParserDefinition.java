/*
 * Parses Jakarta Data query text with the shared QL parser, giving its files their own root
 * element type and language.
 */
package com.intellij.javaee.jakarta.data.jdql;

import com.intellij.jpa.ql.parser.QlParserDefinition;
import com.intellij.jpa.ql.psi.impl.QlFileImpl;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

public class JakartaDataQlParserDefinition extends QlParserDefinition {
  /**
   * This is the root node type of each parsed Jakarta Data QL file, tied to the same language
   * instance that createFile uses.
   */
  public static final IFileElementType JAKARTA_DATA_QL_FILE_ELEMENT_TYPE =
    new IFileElementType("JAKARTA_DATA_QL_FILE_ELEMENT_TYPE", JakartaDataQLLanguage.INSTANCE);

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return JAKARTA_DATA_QL_FILE_ELEMENT_TYPE;
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider fileViewProvider) {
    // Reuses the common QL PSI file class and only tags it with this language.
    return new QlFileImpl(fileViewProvider, JakartaDataQLLanguage.INSTANCE);
  }
}
