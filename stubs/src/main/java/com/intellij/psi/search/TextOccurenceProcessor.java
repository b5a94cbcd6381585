// Stand-in for the host's word-occurrence processor: gets each element that holds an occurrence and the offset of the
// word in it; false stops the search.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

@FunctionalInterface
public interface TextOccurenceProcessor {
  boolean execute(PsiElement element, int offsetInElement);
}
