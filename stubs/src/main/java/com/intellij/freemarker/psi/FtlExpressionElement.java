// Stand-in for the FreeMarker plug-in's expression node: its type is plain data the test gives (null when unknown),
// unless the kind of expression works it out.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public class FtlExpressionElement extends FtlCompositeElement implements FtlExpression {
  private FtlType type;

  public FtlExpressionElement(PsiElement... children) {
    super(children);
  }

  public <T extends FtlExpressionElement> T withType(FtlType type) {
    this.type = type;
    @SuppressWarnings("unchecked") T self = (T)this;
    return self;
  }

  @Override
  public FtlType getType() {
    return type;
  }
}
