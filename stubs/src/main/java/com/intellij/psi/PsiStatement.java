// Stand-in for the host's Java statement PSI.
package com.intellij.psi;

public interface PsiStatement extends PsiElement {
}
