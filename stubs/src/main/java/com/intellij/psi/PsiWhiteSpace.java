// Stand-in for the host's whitespace PSI (see impl/source/tree/PsiWhiteSpaceImpl).
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
