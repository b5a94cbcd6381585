// Stand-in for the host's Java PSI visitor.
package com.intellij.psi;

public abstract class JavaElementVisitor extends PsiElementVisitor {
  public void visitClass(PsiClass aClass) {
    visitElement(aClass);
  }

  public void visitMethod(PsiMethod method) {
    visitElement(method);
  }

  public void visitExpression(PsiExpression expression) {
    visitElement(expression);
  }

  public void visitMethodCallExpression(PsiMethodCallExpression expression) {
    visitExpression(expression);
  }

  public void visitNewExpression(PsiNewExpression expression) {
    visitExpression(expression);
  }

  public void visitLambdaExpression(PsiLambdaExpression expression) {
    visitExpression(expression);
  }

  public void visitThrowStatement(PsiThrowStatement statement) {
    visitElement(statement);
  }
}
