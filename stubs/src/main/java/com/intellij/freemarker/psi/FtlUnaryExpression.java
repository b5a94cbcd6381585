// Stand-in for the FreeMarker plug-in's unary expression: operator token and operand.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlUnaryExpression extends FtlExpressionElement {
  public FtlUnaryExpression(PsiElement... children) {
    super(children);
  }

  public FtlExpression getOperand() {
    return childrenOf(FtlExpression.class).stream().findFirst().orElse(null);
  }

  public FtlTokenType getOperation() {
    PsiElement first = getFirstChild();
    return first != null && first.getNode() != null && first.getNode().getElementType() instanceof FtlTokenType
           ? (FtlTokenType)first.getNode().getElementType() : null;
  }
}
