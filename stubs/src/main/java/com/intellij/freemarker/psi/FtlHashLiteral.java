// Stand-in for the FreeMarker plug-in's hash literal {k: v}.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlHashLiteral extends FtlExpressionElement {
  public FtlHashLiteral(PsiElement... children) {
    super(children);
  }
}
