// Stand-in for the host's parameter implementation.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;

public class PsiParameterImpl extends PsiVariableImpl implements PsiParameter {
  public PsiParameterImpl(String name, PsiType type) {
    super(name, type);
  }
}
