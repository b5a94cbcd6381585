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

  public void addAllElements(Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) addElement(element);
  }

  /**
   * Runs the contributors after the calling one and hands their results to the consumer. The stand-in runs each
   * registered contributor on its own (see the callers of fillCompletionVariants), so none remain here.
   */
  public void runRemainingContributors(CompletionParameters parameters, Consumer<? super CompletionResult> consumer) {
  }

  public void passResult(CompletionResult result) {
    addElement(result.getLookupElement());
  }
}
