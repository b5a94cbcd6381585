// Stand-in for the host's Java method call PSI.
package com.intellij.psi;

public interface PsiMethodCallExpression extends PsiExpression {
  PsiMethod resolveMethod();
}
