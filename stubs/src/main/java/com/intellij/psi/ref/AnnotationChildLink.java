// Stand-in for the host's annotation link: a reference to an owner's annotation, looked up again on each call.
package com.intellij.psi.ref;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

public final class AnnotationChildLink {
  private AnnotationChildLink() {
  }

  public static PsiElementRef<PsiAnnotation> createRef(PsiModifierListOwner owner, String annotationQualifiedName) {
    return new PsiElementRef<>(() -> owner.getAnnotation(annotationQualifiedName));
  }
}
