// Stand-in for the host's Java modifier-list owner: an element with modifiers and annotations.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
  PsiModifierList getModifierList();

  default boolean hasModifierProperty(String name) {
    PsiModifierList list = getModifierList();
    return list != null && list.hasModifierProperty(name);
  }

  default PsiAnnotation getAnnotation(String qualifiedName) {
    PsiModifierList list = getModifierList();
    return list == null ? null : list.findAnnotation(qualifiedName);
  }

  /** The annotations written on the element. */
  default PsiAnnotation[] getAnnotations() {
    PsiModifierList list = getModifierList();
    return list == null ? new PsiAnnotation[0] : list.getAnnotations();
  }

  default boolean hasAnnotation(String qualifiedName) {
    return getAnnotation(qualifiedName) != null;
  }
}
