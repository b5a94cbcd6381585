// Stand-in for the host's Java identifier: the name token of a declaration or reference (a leaf).
package com.intellij.psi;

public interface PsiIdentifier extends PsiElement {
}
