// Stand-in for the host's Java "new" expression PSI.
package com.intellij.psi;

public interface PsiNewExpression extends PsiExpression {
  PsiMethod resolveConstructor();
}
