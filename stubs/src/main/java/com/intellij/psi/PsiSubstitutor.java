// Stand-in for the host's type substitutor: maps type parameters to types (EMPTY keeps every type).
package com.intellij.psi;

public interface PsiSubstitutor {
  PsiSubstitutor EMPTY = type -> type;

  PsiType substitute(PsiType type);
}
