// Stand-in for the host's completion result set: passes the items the prefix admits to a consumer.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.function.Consumer;

public class CompletionResultSet {
  private final PrefixMatcher prefixMatcher;
  private final Consumer<? super LookupElement> consumer;
  private boolean stopped;

  public CompletionResultSet(PrefixMatcher prefixMatcher, Consumer<? super LookupElement> consumer) {
    this.prefixMatcher = prefixMatcher;
    this.consumer = consumer;
  }

  public void addElement(LookupElement element) {
    if (prefixMatcher.prefixMatches(element.getLookupString())) consumer.accept(element);
  }

  public PrefixMatcher getPrefixMatcher() {
    return prefixMatcher;
  }

  /** No further contributors add to this result. */
  public void stopHere() {
    stopped = true;
  }

  public boolean isStopped() {
    return stopped;
  }
}
