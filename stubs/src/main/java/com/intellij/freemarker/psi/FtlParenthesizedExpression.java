// Stand-in for the FreeMarker plug-in's parenthesized expression: the type of the inner expression.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlParenthesizedExpression extends FtlExpressionElement implements FtlReferenceQualifier {
  public FtlParenthesizedExpression(PsiElement... children) {
    super(children);
  }

  @Override
  public FtlType getType() {
    if (super.getType() != null) return super.getType();
    for (FtlExpression e : childrenOf(FtlExpression.class)) return e.getType();
    return null;
  }
}
