// Stand-in for the host's comment leaf: a leaf of the plain data tree with the comment's text.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiComment;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PsiCommentImpl extends PsiElementBase implements PsiComment {
  public PsiCommentImpl(IElementType type, String text) {
    super(text, type);
  }
}
