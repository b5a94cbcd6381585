// Stand-in for the FreeMarker plug-in's list directive <#list expr as item> or <#list hash as key, value>: its loop
// variables are declared for the places inside it.
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.InheritanceUtil;

import java.util.List;

public class FtlListDirective extends FtlXmlTag {
  public FtlListDirective(PsiElement... children) {
    super(children);
  }

  public FtlExpression getListExpression() {
    List<FtlExpression> expressions = childrenOf(FtlExpression.class);
    return expressions.isEmpty() ? null : expressions.get(0);
  }

  public List<FtlLoopVariable> getMainLoopVariables() {
    return childrenOf(FtlLoopVariable.class);
  }

  /** A sequence: an FTL sequence, a Java array, or a Java Iterable. */
  public static boolean isCollectionType(FtlType type) {
    if (type.asInstanceOf(FtlCollectionType.class) != null) return true;
    FtlPsiType psiType = type.asInstanceOf(FtlPsiType.class);
    return psiType != null && (psiType.getPsiType() instanceof PsiArrayType || InheritanceUtil.isInheritor(psiType.getPsiType(), "java.lang.Iterable") ||
                               InheritanceUtil.isInheritor(psiType.getPsiType(), "java.util.Collection"));
  }

  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    if (lastParent == null || lastParent.getParent() != this) return true;
    for (FtlLoopVariable variable : getMainLoopVariables()) {
      if (!processor.execute(variable, state)) return false;
    }
    return true;
  }
}
