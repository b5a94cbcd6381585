// Stand-in for the host's whitespace leaf: a leaf of the plain data tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiElementBase;

public class PsiWhiteSpaceImpl extends PsiElementBase implements PsiWhiteSpace {
  public PsiWhiteSpaceImpl(String text) {
    super(text);
  }
}
