// Stand-in for the host's insertion context: the file, editor and the range where the chosen item's text was put.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class InsertionContext {
  private final PsiFile file;
  private final Editor editor;
  private final int startOffset;
  private int tailOffset;

  public InsertionContext(PsiFile file, Editor editor, int startOffset, int tailOffset) {
    this.file = file;
    this.editor = editor;
    this.startOffset = startOffset;
    this.tailOffset = tailOffset;
  }

  public PsiFile getFile() {
    return file;
  }

  public Editor getEditor() {
    return editor;
  }

  public Document getDocument() {
    return editor.getDocument();
  }

  public Project getProject() {
    return file.getProject();
  }

  public int getStartOffset() {
    return startOffset;
  }

  /** Where the inserted item ends. */
  public int getSelectionEndOffset() {
    return getTailOffset();
  }

  public int getTailOffset() {
    return tailOffset;
  }

  public void setTailOffset(int tailOffset) {
    this.tailOffset = tailOffset;
  }

  private char completionChar = '\n';
  private boolean addCompletionChar = true;

  /** The char that chose the item (Enter by default). */
  public char getCompletionChar() {
    return completionChar;
  }

  public void setCompletionChar(char completionChar) {
    this.completionChar = completionChar;
  }

  public boolean shouldAddCompletionChar() {
    return addCompletionChar;
  }

  public void setAddCompletionChar(boolean addCompletionChar) {
    this.addCompletionChar = addCompletionChar;
  }
}
