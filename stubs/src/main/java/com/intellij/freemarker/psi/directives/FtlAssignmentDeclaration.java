// Stand-in for the FreeMarker plug-in's variable declared by an assignment: the pair's name, typed by its value.
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlNameValuePair;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;

public class FtlAssignmentDeclaration extends PsiElementBase implements FtlVariable {
  private final FtlNameValuePair pair;

  public FtlAssignmentDeclaration(FtlNameValuePair pair) {
    this.pair = pair;
    setParent(pair);
  }

  public FtlNameValuePair getPair() {
    return pair;
  }

  @Override
  public String getName() {
    return pair.getName();
  }

  @Override
  public FtlType getType() {
    FtlExpression value = pair.getValue();
    return value == null ? null : value.getType();
  }

  @Override
  public String getText() {
    return pair.getText();
  }

  @Override
  public PsiElement getNavigationElement() {
    return pair.getNameElement();
  }
}
