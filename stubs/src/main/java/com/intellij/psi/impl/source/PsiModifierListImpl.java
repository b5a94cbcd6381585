// Stand-in for the host's modifier list implementation: modifier keywords and annotation children (plain data).
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.impl.PsiElementBase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PsiModifierListImpl extends PsiElementBase implements PsiModifierList {
  private final Set<String> modifiers = new LinkedHashSet<>();

  public PsiModifierListImpl(String... modifiers) {
    this.modifiers.addAll(List.of(modifiers));
  }

  @Override
  public boolean hasModifierProperty(String name) {
    return modifiers.contains(name);
  }

  @Override
  public PsiAnnotation[] getAnnotations() {
    List<PsiAnnotation> list = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof PsiAnnotation) list.add((PsiAnnotation)child);
    return list.toArray(PsiAnnotation.EMPTY_ARRAY);
  }
}
