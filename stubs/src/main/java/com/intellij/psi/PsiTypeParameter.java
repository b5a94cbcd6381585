// Stand-in for the host's Java type parameter (e.g. T in Repository<T>): a class-like name.
package com.intellij.psi;

public interface PsiTypeParameter extends PsiClass {
  PsiTypeParameter[] EMPTY_ARRAY = new PsiTypeParameter[0];
}
