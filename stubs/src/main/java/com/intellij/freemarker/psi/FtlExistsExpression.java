// Stand-in for the FreeMarker plug-in's exists expression x??.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlExistsExpression extends FtlExpressionElement {
  public FtlExistsExpression(PsiElement... children) {
    super(children);
  }
}
