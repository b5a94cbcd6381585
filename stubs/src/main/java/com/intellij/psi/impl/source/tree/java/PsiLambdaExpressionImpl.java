// Stand-in for the host's Java lambda implementation: its body is its children.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLambdaExpression;

public class PsiLambdaExpressionImpl extends PsiExpressionImpl implements PsiLambdaExpression {
  public PsiLambdaExpressionImpl() {
    super(null);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor)visitor).visitLambdaExpression(this);
    else visitor.visitElement(this);
  }
}
