// Stand-in for the host's PSI reference: a reference held by an element, which may resolve to a target.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;
import com.intellij.openapi.util.TextRange;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  PsiElement getElement();

  PsiElement resolve();

  String getCanonicalText();

  /** The range of the reference's text in its element (by default all of it). */
  default TextRange getRangeInElement() {
    return TextRange.from(0, getElement().getTextLength());
  }

  default boolean isSoft() {
    return false;
  }

  default Object[] getVariants() {
    return new Object[0];
  }

  default PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    throw new IncorrectOperationException("Cannot rename " + this);
  }

  default PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("Cannot bind " + this);
  }

  default boolean isReferenceTo(PsiElement element) {
    return getElement().getManager().areElementsEquivalent(resolve(), element);
  }
}
