// Stand-in for the host's type parameter implementation: a named class-like element.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.impl.source.PsiClassImpl;

public class PsiTypeParameterImpl extends PsiClassImpl implements PsiTypeParameter {
  public PsiTypeParameterImpl(String name) {
    super(name);
  }
}
