// Stand-in for the FreeMarker plug-in's visit directive <#visit node using namespace>.
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.psi.PsiElement;

import java.util.List;

public class FtlVisitDirective extends FtlXmlTag {
  public FtlVisitDirective(PsiElement... children) {
    super(children);
  }

  public FtlExpression getNodeExpression() {
    List<FtlExpression> expressions = childrenOf(FtlExpression.class);
    return expressions.isEmpty() ? null : expressions.get(0);
  }

  public FtlExpression getNamespaceExpression() {
    List<FtlExpression> expressions = childrenOf(FtlExpression.class);
    return expressions.size() < 2 ? null : expressions.get(1);
  }
}
