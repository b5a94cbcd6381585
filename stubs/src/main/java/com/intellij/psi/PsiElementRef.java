// Stand-in for the host's element reference: gives an element, found again on each call.
package com.intellij.psi;

import java.util.function.Supplier;

public class PsiElementRef<T extends PsiElement> {
  private final Supplier<? extends T> supplier;

  public PsiElementRef(Supplier<? extends T> supplier) {
    this.supplier = supplier;
  }

  public static <T extends PsiElement> PsiElementRef<T> real(T element) {
    return new PsiElementRef<>(() -> element);
  }

  public T getPsiElement() {
    return supplier.get();
  }

  public boolean isValid() {
    T element = getPsiElement();
    return element != null && element.isValid();
  }
}
