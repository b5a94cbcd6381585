// Stand-in for the host's class literal expression implementation: plain data, the named type as its one child.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.impl.source.PsiTypeElementImpl;

public class PsiClassObjectAccessExpressionImpl extends PsiExpressionImpl implements PsiClassObjectAccessExpression {
  private final PsiTypeElementImpl operand;

  public PsiClassObjectAccessExpressionImpl(PsiType operandType) {
    super(operandType.getPresentableText() + ".class", new PsiClassType("java.lang.Class<" + operandType.getCanonicalText() + ">"));
    operand = new PsiTypeElementImpl(operandType);
    add(operand);
  }

  @Override
  public PsiTypeElement getOperand() {
    return operand;
  }
}
