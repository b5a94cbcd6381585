// Stand-in for the host's Java throw statement PSI.
package com.intellij.psi;

public interface PsiThrowStatement extends PsiStatement {
  PsiExpression getException();
}
