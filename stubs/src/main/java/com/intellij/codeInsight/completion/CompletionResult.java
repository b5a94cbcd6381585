// Stand-in for the host's completion result: a lookup element another contributor gave.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public final class CompletionResult {
  private final LookupElement lookupElement;

  public CompletionResult(LookupElement lookupElement) {
    this.lookupElement = lookupElement;
  }

  public LookupElement getLookupElement() {
    return lookupElement;
  }
}
