// Stand-in for the host's smart pointer: holds an element and gives it while it is valid (no reparse here).
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();

  /** The project of the element (null once it is gone). */
  default com.intellij.openapi.project.Project getProject() {
    E element = getElement();
    return element == null ? null : element.getProject();
  }
}
