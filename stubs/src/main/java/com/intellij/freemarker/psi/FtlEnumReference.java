// Stand-in for the FreeMarker plug-in's enum reference: a string literal compared with a value of an enum type names one
// of the enum's constants.
package com.intellij.freemarker.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiReference;

public class FtlEnumReference implements PsiReference {
  private final FtlStringLiteral literal;
  private final PsiClass enumClass;

  public FtlEnumReference(FtlStringLiteral literal, PsiClass enumClass) {
    this.literal = literal;
    this.enumClass = enumClass;
  }

  public PsiClass getEnumClass() {
    return enumClass;
  }

  @Override
  public PsiElement getElement() {
    return literal;
  }

  @Override
  public TextRange getRangeInElement() {
    return TextRange.from(1, literal.getValue().length());
  }

  @Override
  public String getCanonicalText() {
    return literal.getValue();
  }

  /** The enum's field of this name, or null. */
  @Override
  public PsiElement resolve() {
    for (PsiField field : enumClass.getFields()) if (literal.getValue().equals(field.getName())) return field;
    return null;
  }
}
