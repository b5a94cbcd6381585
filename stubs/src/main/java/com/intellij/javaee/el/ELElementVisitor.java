// Stand-in for the EL plug-in's PSI visitor.
package com.intellij.javaee.el;

import com.intellij.javaee.el.psi.ELFunctionCallExpression;
import com.intellij.javaee.el.psi.ELMethodCallExpression;
import com.intellij.javaee.el.psi.ELVariable;
import com.intellij.psi.PsiElementVisitor;

public abstract class ELElementVisitor extends PsiElementVisitor {
  public void visitELExpressionHolder(ELExpressionHolder holder) {
    visitElement(holder);
  }

  public void visitELMethodCallExpression(ELMethodCallExpression expression) {
    visitElement(expression);
  }

  public void visitELFunctionCallExpression(ELFunctionCallExpression expression) {
    visitElement(expression);
  }

  public void visitELVariable(ELVariable variable) {
    visitElement(variable);
  }
}
