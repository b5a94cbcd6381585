// Stand-in for the host's semantic registrar: a contributor binds a key to a PSI pattern and a provider.
package com.intellij.semantic;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

import java.util.function.Function;

public interface SemRegistrar {
  <T extends SemElement, V extends PsiElement> void registerSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place,
                                                                               Function<? super V, ? extends T> provider);
}
