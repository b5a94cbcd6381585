// Stand-in for the host's implicit-usage extension point (com.intellij.implicitUsageProvider): elements a framework uses
// without a reference in code, so the unused-symbol check leaves them alone.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public interface ImplicitUsageProvider {
  boolean isImplicitUsage(PsiElement element);

  boolean isImplicitRead(PsiElement element);

  boolean isImplicitWrite(PsiElement element);
}
