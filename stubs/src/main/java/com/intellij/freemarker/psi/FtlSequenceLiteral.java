// Stand-in for the FreeMarker plug-in's sequence literal [a, b].
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlSequenceLiteral extends FtlExpressionElement {
  public FtlSequenceLiteral(PsiElement... children) {
    super(children);
  }
}
