// Stand-in for the Velocity plug-in's variable type backed by a Java type.
package com.intellij.velocity.java.reference;

import com.intellij.psi.PsiType;
import com.intellij.velocity.psi.VtlVariableType;

public final class VtlPsiType implements VtlVariableType {
  private final PsiType type;

  private VtlPsiType(PsiType type) {
    this.type = type;
  }

  public static VtlPsiType of(PsiType type) {
    return type == null ? null : new VtlPsiType(type);
  }

  public PsiType getPsiType() {
    return type;
  }

  @Override
  public String getPresentableText() {
    return type.getPresentableText();
  }
}
