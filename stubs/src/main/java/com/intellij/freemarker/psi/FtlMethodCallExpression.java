// Stand-in for the FreeMarker plug-in's call expression: a callee expression and an argument list. Its type is the
// callee's result type, or the callee's type when that is not callable.
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

public class FtlMethodCallExpression extends FtlExpressionElement implements FtlReferenceQualifier {
  public FtlMethodCallExpression(PsiElement... children) {
    super(children);
  }

  public FtlExpression getMethodExpression() {
    return getFirstChild() instanceof FtlExpression ? (FtlExpression)getFirstChild() : null;
  }

  public FtlArgumentList getArgumentList() {
    return childrenOf(FtlArgumentList.class).stream().findFirst().orElse(null);
  }

  /** The Java type of each argument; null where it is not known. */
  public PsiType[] getArgumentTypes() {
    FtlArgumentList list = getArgumentList();
    FtlExpression[] arguments = list == null ? new FtlExpression[0] : list.getPositionalArguments();
    PsiType[] types = new PsiType[arguments.length];
    for (int i = 0; i < arguments.length; i++) {
      FtlType type = arguments[i].getType();
      FtlPsiType psiType = type == null ? null : type.asInstanceOf(FtlPsiType.class);
      types[i] = psiType == null ? null : psiType.getPsiType();
    }
    return types;
  }

  @Override
  public FtlType getType() {
    if (super.getType() != null) return super.getType();
    FtlExpression method = getMethodExpression();
    FtlType type = method == null ? null : method.getType();
    FtlCallableType callable = type == null ? null : type.asInstanceOf(FtlCallableType.class);
    return callable == null ? type : callable.getResultType();
  }
}
