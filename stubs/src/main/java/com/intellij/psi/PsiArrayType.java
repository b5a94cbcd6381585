// Stand-in for the host's Java array type.
package com.intellij.psi;

public class PsiArrayType extends PsiType {
  private final PsiType componentType;

  public PsiArrayType(PsiType componentType) {
    this.componentType = componentType;
  }

  public PsiType getComponentType() {
    return componentType;
  }

  @Override
  public String getCanonicalText() {
    return componentType.getCanonicalText() + "[]";
  }

  @Override
  public String getPresentableText() {
    return componentType.getPresentableText() + "[]";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiArrayType && ((PsiArrayType)o).componentType.equals(componentType);
  }

  @Override
  public int hashCode() {
    return componentType.hashCode() * 31 + 1;
  }
}
