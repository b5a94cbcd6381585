// Stand-in for the host's completion parameters: where completion was called and how (plain data).
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiElement position;
  private final PsiFile originalFile;
  private final CompletionType completionType;
  private final int offset;
  private final int invocationCount;
  private final Editor editor;

  public CompletionParameters(PsiElement position, PsiFile originalFile, CompletionType completionType, int offset, int invocationCount,
                              Editor editor) {
    this.position = position;
    this.originalFile = originalFile;
    this.completionType = completionType;
    this.offset = offset;
    this.invocationCount = invocationCount;
    this.editor = editor;
  }

  public PsiElement getPosition() {
    return position;
  }

  /** The element at the caret in the file as it is (the stand-in completes in that file, so the position itself). */
  public PsiElement getOriginalPosition() {
    return position;
  }

  public PsiFile getOriginalFile() {
    return originalFile;
  }

  public CompletionType getCompletionType() {
    return completionType;
  }

  public int getOffset() {
    return offset;
  }

  public int getInvocationCount() {
    return invocationCount;
  }

  public Editor getEditor() {
    return editor;
  }

  /** Basic completion called a second time (or more) in a row. */
  public boolean isExtendedCompletion() {
    return completionType == CompletionType.BASIC && invocationCount >= 2;
  }
}
