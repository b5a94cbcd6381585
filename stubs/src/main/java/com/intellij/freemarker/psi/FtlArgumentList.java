// Stand-in for the FreeMarker plug-in's argument list: named pairs, or positional expressions.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlArgumentList extends FtlCompositeElement {
  public FtlArgumentList(PsiElement... children) {
    super(children);
  }

  public FtlNameValuePair[] getNamedArguments() {
    return childrenOf(FtlNameValuePair.class).toArray(new FtlNameValuePair[0]);
  }

  /** True when the arguments are given by position (no named pair). */
  public boolean isPositional() {
    return getNamedArguments().length == 0 && !childrenOf(FtlExpression.class).isEmpty();
  }

  public FtlExpression[] getPositionalArguments() {
    return childrenOf(FtlExpression.class).toArray(new FtlExpression[0]);
  }
}
