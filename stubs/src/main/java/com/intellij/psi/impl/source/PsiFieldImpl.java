// Stand-in for the host's field implementation.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;

public class PsiFieldImpl extends PsiVariableImpl implements PsiField {
  public PsiFieldImpl(String name, PsiType type) {
    super(name, type);
  }

  @Override
  public PsiClass getContainingClass() {
    return getParent() instanceof PsiClass ? (PsiClass)getParent() : null;
  }
}
