// Stand-in for the FreeMarker plug-in's macro or function definition <#macro name params>...</#macro>: named by its
// IDENTIFIER leaf; its parameters are declared for the places inside it.
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public class FtlSignatureDirective extends FtlXmlTag implements PsiNamedElement {
  public FtlSignatureDirective(PsiElement... children) {
    super(children);
  }

  @Override
  public String getName() {
    PsiElement name = childOfType(FtlElementTypes.IDENTIFIER);
    return name == null ? null : name.getText();
  }

  public boolean isMacro() {
    return getDirectiveTagName().equals("#macro");
  }

  public FtlParameterDeclaration[] getParameters() {
    return childrenOf(FtlParameterDeclaration.class).toArray(new FtlParameterDeclaration[0]);
  }

  public FtlCallableType getType() {
    return new FtlCallableType(isMacro(), getParameters(), null);
  }

  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    if (lastParent == null || lastParent.getParent() != this) return true;
    for (FtlParameterDeclaration parameter : getParameters()) {
      if (!processor.execute(parameter, state)) return false;
    }
    return true;
  }
}
