// Stand-in for the host's Java method call implementation: the called method and the call's text (children).
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;

public class PsiMethodCallExpressionImpl extends PsiExpressionImpl implements PsiMethodCallExpression {
  private final PsiMethod method;

  public PsiMethodCallExpressionImpl(PsiMethod method) {
    super(null);
    this.method = method;
  }

  @Override
  public PsiMethod resolveMethod() {
    return method;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor)visitor).visitMethodCallExpression(this);
    else visitor.visitElement(this);
  }
}
