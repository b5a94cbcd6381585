// Stand-in for the host's Java modifier list: modifier keywords and annotations (see impl/source/PsiModifierListImpl).
package com.intellij.psi;

public interface PsiModifierList extends PsiElement {
  boolean hasModifierProperty(String name);

  PsiAnnotation[] getAnnotations();

  default PsiAnnotation findAnnotation(String qualifiedName) {
    for (PsiAnnotation annotation : getAnnotations()) {
      if (qualifiedName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }
}
