// Stand-in for the host's Java lambda PSI.
package com.intellij.psi;

public interface PsiLambdaExpression extends PsiExpression {
}
