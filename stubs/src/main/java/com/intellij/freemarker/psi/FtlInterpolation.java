// Stand-in for the FreeMarker plug-in's interpolation: ${expr}, #{expr; format} or [=expr], each part a child.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlInterpolation extends FtlCompositeElement {
  public FtlInterpolation(PsiElement... children) {
    super(children);
  }

  private String start() {
    return getFirstChild() == null ? "" : getFirstChild().getText();
  }

  public FtlExpression getExpression() {
    return childrenOf(FtlExpression.class).stream().findFirst().orElse(null);
  }

  public boolean isNumeric() {
    return start().startsWith("#{");
  }

  public boolean isSquare() {
    return start().startsWith("[=");
  }

  /** The closing } or ] is there. */
  public boolean isClosed() {
    PsiElement last = getLastChild();
    return last != null && last != getFirstChild() && (last.getText().equals("}") || last.getText().equals("]"));
  }

  /** The format after ';' in a numeric interpolation, or null. */
  public PsiElement getFormatSpecifier() {
    PsiElement semicolon = leafWithText(";");
    PsiElement next = semicolon == null ? null : semicolon.getNextSibling();
    return next == null || next == getLastChild() && isClosed() ? null : next;
  }
}
