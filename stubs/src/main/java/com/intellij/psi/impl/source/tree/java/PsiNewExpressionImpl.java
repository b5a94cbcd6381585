// Stand-in for the host's Java "new" expression implementation: the called constructor and the text (children).
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiType;

public class PsiNewExpressionImpl extends PsiExpressionImpl implements PsiNewExpression {
  private final PsiMethod constructor;

  public PsiNewExpressionImpl(PsiType type, PsiMethod constructor) {
    super(type);
    this.constructor = constructor;
  }

  @Override
  public PsiMethod resolveConstructor() {
    return constructor;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor)visitor).visitNewExpression(this);
    else visitor.visitElement(this);
  }
}
