// Stand-in for the FreeMarker plug-in's binary expression: left operand, operator token, right operand.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

public class FtlBinaryExpression extends FtlExpressionElement {
  public FtlBinaryExpression(PsiElement... children) {
    super(children);
  }

  public FtlExpression getLeftOperand() {
    List<FtlExpression> operands = childrenOf(FtlExpression.class);
    return operands.isEmpty() ? null : operands.get(0);
  }

  public FtlExpression getRightOperand() {
    List<FtlExpression> operands = childrenOf(FtlExpression.class);
    return operands.size() < 2 ? null : operands.get(1);
  }

  public IElementType getOperationSign() {
    for (PsiElement child : getChildren()) {
      if (!(child instanceof FtlExpression) && child.getNode() != null && child.getNode().getElementType() instanceof FtlTokenType) {
        return child.getNode().getElementType();
      }
    }
    return null;
  }
}
