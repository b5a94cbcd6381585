// Stand-in for the host's comment PSI (see impl/source/tree/PsiCommentImpl).
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
