// Stand-in for the FreeMarker plug-in's import directive <#import "lib.ftl" as name>: declares a namespace variable (the
// IDENTIFIER leaf after "as").
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.freemarker.psi.variables.FtlNamespaceType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.psi.PsiElement;

public class FtlImportDirective extends FtlXmlTag implements FtlVariable {
  public FtlImportDirective(PsiElement... children) {
    super(children);
  }

  @Override
  public String getName() {
    PsiElement name = childOfType(FtlElementTypes.IDENTIFIER);
    return name == null ? null : name.getText();
  }

  @Override
  public FtlType getType() {
    return FtlNamespaceType.INSTANCE;
  }
}
