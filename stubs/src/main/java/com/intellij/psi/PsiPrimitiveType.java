// Stand-in for the host's primitive type: known by its keyword.
package com.intellij.psi;

public class PsiPrimitiveType extends PsiType {
  private final String name;

  public PsiPrimitiveType(String name) {
    this.name = name;
  }

  @Override
  public String getCanonicalText() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiPrimitiveType && ((PsiPrimitiveType)o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
