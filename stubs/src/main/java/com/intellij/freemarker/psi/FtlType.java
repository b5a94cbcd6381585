// Stand-in for the FreeMarker plug-in's type of a template value.
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public abstract class FtlType {
  public abstract String getPresentableText();

  /** Feeds the members a value of this type has to the processor; false when the processor stopped. */
  public boolean processDeclarations(PsiScopeProcessor processor, PsiElement place, ResolveState state) {
    return true;
  }

  /** This type as the given kind of type, or null when it is not one. */
  public <T extends FtlType> T asInstanceOf(Class<T> aClass) {
    return aClass.isInstance(this) ? aClass.cast(this) : null;
  }

  @Override
  public String toString() {
    return getPresentableText();
  }
}
