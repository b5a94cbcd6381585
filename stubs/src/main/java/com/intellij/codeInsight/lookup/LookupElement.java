// Stand-in for the host's lookup element: an item of the completion list.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

public abstract class LookupElement {
  public abstract String getLookupString();

  public Object getObject() {
    return this;
  }

  /** The PSI element the item stands for: its object when that is one. */
  public com.intellij.psi.PsiElement getPsiElement() {
    return getObject() instanceof com.intellij.psi.PsiElement element ? element : null;
  }

  public void handleInsert(InsertionContext context) {
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}
