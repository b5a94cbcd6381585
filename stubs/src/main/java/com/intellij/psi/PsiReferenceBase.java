// Stand-in for the host's reference base: a reference held by an element over the element's value range.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private final boolean soft;

  protected PsiReferenceBase(T element, boolean soft) {
    this.myElement = element;
    this.soft = soft;
  }

  protected PsiReferenceBase(T element) {
    this(element, false);
  }

  @Override
  public T getElement() {
    return myElement;
  }

  public boolean isSoft() {
    return soft;
  }

  public TextRange getRangeInElement() {
    return ElementManipulators.getValueTextRange(myElement);
  }

  public String getValue() {
    return getRangeInElement().substring(myElement.getText());
  }

  @Override
  public String getCanonicalText() {
    return getValue();
  }

  public Object[] getVariants() {
    return new Object[0];
  }
}
