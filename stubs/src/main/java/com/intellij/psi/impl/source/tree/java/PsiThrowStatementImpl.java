// Stand-in for the host's Java throw statement implementation: "throw ", the exception expression, ";".
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiThrowStatement;
import com.intellij.psi.impl.PsiElementBase;

public class PsiThrowStatementImpl extends PsiElementBase implements PsiThrowStatement {
  private final PsiExpression exception;

  public PsiThrowStatementImpl(PsiExpression exception) {
    this.exception = exception;
    add(new PsiElementBase("throw "), exception, new PsiElementBase(";"));
  }

  @Override
  public PsiExpression getException() {
    return exception;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor)visitor).visitThrowStatement(this);
    else visitor.visitElement(this);
  }
}
