// Stand-in for the host's parameter list implementation: the PsiParameter children.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.impl.PsiElementBase;

import java.util.ArrayList;
import java.util.List;

public class PsiParameterListImpl extends PsiElementBase implements PsiParameterList {
  public PsiParameterListImpl(PsiParameter... parameters) {
    add(parameters);
  }

  @Override
  public PsiParameter[] getParameters() {
    List<PsiParameter> list = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof PsiParameter) list.add((PsiParameter)child);
    return list.toArray(PsiParameter.EMPTY_ARRAY);
  }
}
