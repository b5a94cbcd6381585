// Stand-in for the FreeMarker plug-in's expression PSI: an expression with a type.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

public interface FtlExpression extends PsiElement {
  FtlType getType();
}
