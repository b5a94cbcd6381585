// Stand-in for the FreeMarker plug-in's literal.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlLiteralExpression extends FtlExpressionElement {
  public FtlLiteralExpression(PsiElement... children) {
    super(children);
  }
}
