// Stand-in for the host's JAM annotation meta: an annotation name and the attribute metas read from it.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

import java.util.ArrayList;
import java.util.List;

public class JamAnnotationMeta {
  private final String annotationName;
  private final List<JamAttributeMeta<?>> attributes = new ArrayList<>();

  public JamAnnotationMeta(String annotationName) {
    this.annotationName = annotationName;
  }

  public String getAnnoName() {
    return annotationName;
  }

  public JamAnnotationMeta addAttribute(JamAttributeMeta<?> attribute) {
    attributes.add(attribute);
    return this;
  }

  public List<JamAttributeMeta<?>> getAttributes() {
    return attributes;
  }

  /** A reference to the annotation on the owner, looked up again on each call. */
  public PsiElementRef<PsiAnnotation> getAnnotationRef(PsiElementRef<?> ownerRef) {
    return new PsiElementRef<>(() -> {
      PsiElement owner = ownerRef.getPsiElement();
      return owner instanceof PsiModifierListOwner ? ((PsiModifierListOwner)owner).getAnnotation(annotationName) : null;
    });
  }
}
