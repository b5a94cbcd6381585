// Stand-in for the host's document: editable text.
package com.intellij.openapi.editor;

public interface Document {
  String getText();

  CharSequence getCharsSequence();

  int getTextLength();

  void insertString(int offset, CharSequence text);

  void deleteString(int startOffset, int endOffset);

  void replaceString(int startOffset, int endOffset, CharSequence text);

  /** A snapshot of the text that later edits do not change. */
  default CharSequence getImmutableCharSequence() {
    return getText();
  }
}
