// Stand-in for the host's JAM string attribute: the string written for an annotation attribute and its converted value.
package com.intellij.jam;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiLiteral;

public class JamStringAttributeElement<T> {
  private final PsiElementRef<PsiAnnotation> annotationRef;
  private final String attributeName;
  private final JamConverter<T> converter;

  public JamStringAttributeElement(PsiElementRef<PsiAnnotation> annotationRef, String attributeName, JamConverter<T> converter) {
    this.annotationRef = annotationRef;
    this.attributeName = attributeName;
    this.converter = converter;
  }

  /** The attribute's value element, or null when the annotation or the attribute is absent. */
  public PsiAnnotationMemberValue getPsiElement() {
    PsiAnnotation annotation = annotationRef.getPsiElement();
    return annotation == null ? null : annotation.findDeclaredAttributeValue(attributeName);
  }

  /** The string written (a string literal's value), or null. */
  public String getStringValue() {
    PsiAnnotationMemberValue value = getPsiElement();
    return value instanceof PsiLiteral && ((PsiLiteral)value).getValue() instanceof String ? (String)((PsiLiteral)value).getValue() : null;
  }

  public T getValue() {
    return converter.fromString(getStringValue(), this);
  }

  public JamConverter<T> getConverter() {
    return converter;
  }
}
