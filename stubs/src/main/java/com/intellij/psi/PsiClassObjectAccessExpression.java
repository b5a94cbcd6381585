// Stand-in for the host's class literal expression (`Book.class`): its operand is the type named.
package com.intellij.psi;

public interface PsiClassObjectAccessExpression extends PsiExpression {
  PsiTypeElement getOperand();
}
