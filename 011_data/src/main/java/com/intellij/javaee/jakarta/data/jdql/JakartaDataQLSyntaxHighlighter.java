/*
 * Reuses the generic QL highlighter, bound to the Jakarta Data query language.
 */
package com.intellij.javaee.jakarta.data.jdql;

import com.intellij.jpa.ql.editor.QlSyntaxHighlighter;

public class JakartaDataQLSyntaxHighlighter extends QlSyntaxHighlighter {
  public JakartaDataQLSyntaxHighlighter() {
    super(JakartaDataQLLanguage.INSTANCE);
  }
}
