// Stand-in for the host's JAM element base: holds a reference to its PSI element.
package com.intellij.jam;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;

public abstract class JamBaseElement<Psi extends PsiElement> implements JamElement {
  private final PsiElementRef<Psi> ref;

  @SuppressWarnings("unchecked")
  protected JamBaseElement(PsiElementRef<?> ref) {
    this.ref = (PsiElementRef<Psi>)ref;
  }

  public PsiElementRef<Psi> getPsiElementRef() {
    return ref;
  }

  public Psi getPsiElement() {
    return ref.getPsiElement();
  }

  public boolean isValid() {
    return ref.isValid();
  }
}
