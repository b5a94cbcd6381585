// Stand-in for the host's document implementation: a text buffer.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;

public class DocumentImpl implements Document {
  private final StringBuilder text;

  public DocumentImpl(CharSequence text) {
    this.text = new StringBuilder(text);
  }

  @Override
  public String getText() {
    return text.toString();
  }

  @Override
  public CharSequence getCharsSequence() {
    return text;
  }

  @Override
  public int getTextLength() {
    return text.length();
  }

  @Override
  public void insertString(int offset, CharSequence s) {
    text.insert(offset, s);
  }

  @Override
  public void deleteString(int startOffset, int endOffset) {
    text.delete(startOffset, endOffset);
  }

  @Override
  public void replaceString(int startOffset, int endOffset, CharSequence s) {
    text.replace(startOffset, endOffset, s.toString());
  }
}
