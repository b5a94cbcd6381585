// Stand-in for the host's type element implementation: a leaf with the type's presentable text.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.impl.PsiElementBase;

public class PsiTypeElementImpl extends PsiElementBase implements PsiTypeElement {
  private final PsiType type;

  public PsiTypeElementImpl(PsiType type) {
    super(type.getPresentableText());
    this.type = type;
  }

  @Override
  public PsiType getType() {
    return type;
  }
}
