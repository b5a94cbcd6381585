// Stand-in for the host's scope walk: asks each element from the place up to the file for its declarations.
package com.intellij.psi.scope.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public final class PsiScopesUtil {
  private PsiScopesUtil() {
  }

  /** Walks from the entrance up through its parents (to maxScope, when given); false when the processor stopped it. */
  public static boolean treeWalkUp(PsiScopeProcessor processor, PsiElement entrance, PsiElement maxScope, ResolveState state) {
    PsiElement lastParent = entrance;
    PsiElement scope = entrance;
    while (scope != null) {
      if (!scope.processDeclarations(processor, state, lastParent, entrance)) return false;
      if (scope == maxScope) break;
      lastParent = scope;
      scope = scope.getParent();
    }
    return true;
  }
}
