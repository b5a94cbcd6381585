// Stand-in for the FreeMarker plug-in's macro call <@name args/> or <@name args>...</@name>: the name expressions are
// direct children (the end tag's too), the arguments an FtlArgumentList.
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

public class FtlMacro extends FtlXmlTag {
  public FtlMacro(PsiElement... children) {
    super(children);
  }

  public FtlExpression getMacroReference() {
    List<FtlExpression> references = childrenOf(FtlExpression.class);
    return references.isEmpty() ? null : references.get(0);
  }

  public FtlExpression[] getAllMacroReferences() {
    return childrenOf(FtlExpression.class).toArray(new FtlExpression[0]);
  }

  /** The macro definition the name resolves to, or null. */
  public FtlSignatureDirective resolveMacro() {
    FtlExpression reference = getMacroReference();
    PsiReference psiReference = reference == null ? null : reference.getReference();
    PsiElement target = psiReference == null ? null : psiReference.resolve();
    return target instanceof FtlSignatureDirective ? (FtlSignatureDirective)target : null;
  }
}
