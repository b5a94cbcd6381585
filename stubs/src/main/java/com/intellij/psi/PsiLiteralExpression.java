// Stand-in for the host's Java literal expression.
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiLiteral, PsiExpression {
}
