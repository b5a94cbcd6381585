// Stand-in for the host's Java expression implementation: text (children) and a type (plain data).
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.PsiElementBase;

public class PsiExpressionImpl extends PsiElementBase implements PsiExpression {
  private final PsiType type;

  public PsiExpressionImpl(String text, PsiType type) {
    super(text);
    this.type = type;
  }

  protected PsiExpressionImpl(PsiType type) {
    this.type = type;
  }

  @Override
  public PsiType getType() {
    return type;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor)visitor).visitExpression(this);
    else visitor.visitElement(this);
  }
}
