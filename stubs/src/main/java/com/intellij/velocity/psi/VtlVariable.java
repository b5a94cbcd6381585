// Stand-in for the Velocity plug-in's template variable: a named element with a type and a doc comment.
package com.intellij.velocity.psi;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

public interface VtlVariable extends PsiElement {
  String getName();

  VtlVariableType getPsiType();

  PsiComment getDocComment();
}
