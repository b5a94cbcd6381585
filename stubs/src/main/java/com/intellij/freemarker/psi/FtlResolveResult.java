// Stand-in for the FreeMarker plug-in's resolve result: the target, the kind of resolve error and the substitutor.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.resolve.JavaMethodResolveHelper;

public class FtlResolveResult implements ResolveResult {
  public static final FtlResolveResult[] EMPTY_ARRAY = new FtlResolveResult[0];

  private final PsiElement element;
  private final JavaMethodResolveHelper.ErrorType error;
  private final PsiSubstitutor substitutor;

  public FtlResolveResult(PsiElement element, JavaMethodResolveHelper.ErrorType error, PsiSubstitutor substitutor) {
    this.element = element;
    this.error = error;
    this.substitutor = substitutor;
  }

  @Override
  public PsiElement getElement() {
    return element;
  }

  @Override
  public boolean isValidResult() {
    return error == JavaMethodResolveHelper.ErrorType.NONE;
  }

  public JavaMethodResolveHelper.ErrorType getResolveError() {
    return error;
  }

  public PsiSubstitutor getSubstitutor() {
    return substitutor;
  }

  @Override
  public String toString() {
    return "FtlResolveResult(" + element + ", " + error + ")";
  }
}
