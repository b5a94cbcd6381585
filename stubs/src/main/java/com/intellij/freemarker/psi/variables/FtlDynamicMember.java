// Stand-in for the FreeMarker plug-in's member that exists at run time only, with the element that declares it.
package com.intellij.freemarker.psi.variables;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.PsiElementBase;

public class FtlDynamicMember extends PsiElementBase implements PsiNamedElement {
  private final String name;
  private final PsiElement declaration;

  public FtlDynamicMember(String name, PsiElement declaration) {
    this.name = name;
    this.declaration = declaration;
    setParent(declaration);
  }

  @Override
  public String getName() {
    return name;
  }

  public PsiElement getDeclaration() {
    return declaration;
  }
}
