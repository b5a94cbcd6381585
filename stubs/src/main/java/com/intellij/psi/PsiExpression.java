// Stand-in for the host's Java expression PSI.
package com.intellij.psi;

public interface PsiExpression extends PsiAnnotationMemberValue {
  PsiType getType();
}
