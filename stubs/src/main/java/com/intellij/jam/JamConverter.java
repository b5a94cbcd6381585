// Stand-in for the host's JAM converter: turns an annotation attribute's string into a value, and gives its references.
package com.intellij.jam;

import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;

public abstract class JamConverter<T> {
  public abstract T fromString(String s, JamStringAttributeElement<T> context);

  public PsiReference[] createReferences(JamStringAttributeElement<T> context, PsiLanguageInjectionHost injectionHost) {
    return PsiReference.EMPTY_ARRAY;
  }
}
