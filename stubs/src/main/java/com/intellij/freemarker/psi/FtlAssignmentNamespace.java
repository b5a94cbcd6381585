// Stand-in for the FreeMarker plug-in's "in namespace" part of an assign directive: holds the namespace expression.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlAssignmentNamespace extends FtlCompositeElement {
  public FtlAssignmentNamespace(PsiElement... children) {
    super(children);
  }

  public FtlExpression getExpression() {
    return childrenOf(FtlExpression.class).stream().findFirst().orElse(null);
  }
}
