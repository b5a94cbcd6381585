// Stand-in for the FreeMarker plug-in's name-value pair (x = 1, x += 1, a named macro argument): name, operator, value.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlNameValuePair extends FtlCompositeElement {
  public FtlNameValuePair(PsiElement... children) {
    super(children);
  }

  /** The name: the first child. */
  public PsiElement getNameElement() {
    return getFirstChild();
  }

  public String getName() {
    PsiElement name = getNameElement();
    return name == null ? null : name.getText().trim();
  }

  /** The operator token after the name (=, +=, ...), or null when there is none. */
  public FtlTokenType getOperationToken() {
    for (PsiElement child : getChildren()) {
      if (child != getNameElement() && child.getNode() != null && child.getNode().getElementType() instanceof FtlTokenType) {
        return (FtlTokenType)child.getNode().getElementType();
      }
    }
    return null;
  }

  /** The value: the last expression child after the name. */
  public FtlExpression getValue() {
    PsiElement last = getLastChild();
    return last != getNameElement() && last instanceof FtlExpression ? (FtlExpression)last : null;
  }
}
