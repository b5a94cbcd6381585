// Stand-in for the FreeMarker plug-in's if directive <#if condition>.
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.psi.PsiElement;

public class FtlIfDirective extends FtlXmlTag {
  public FtlIfDirective(PsiElement... children) {
    super(children);
  }

  public FtlExpression getCondition() {
    return childrenOf(FtlExpression.class).stream().findFirst().orElse(null);
  }
}
