// Stand-in for the host's prioritized lookup element: a lookup element with a priority and an explicit proximity.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElement {
  private final T delegate;
  private final double priority;
  private final int explicitProximity;

  private PrioritizedLookupElement(T delegate, double priority, int explicitProximity) {
    this.delegate = delegate;
    this.priority = priority;
    this.explicitProximity = explicitProximity;
  }

  public static LookupElement withPriority(LookupElement element, double priority) {
    LookupElement inner = element instanceof PrioritizedLookupElement<?> p ? p.delegate : element;
    int proximity = element instanceof PrioritizedLookupElement<?> p ? p.explicitProximity : 0;
    return new PrioritizedLookupElement<>(inner, priority, proximity);
  }

  public static LookupElement withExplicitProximity(LookupElement element, int explicitProximity) {
    LookupElement inner = element instanceof PrioritizedLookupElement<?> p ? p.delegate : element;
    double priority = element instanceof PrioritizedLookupElement<?> p ? p.priority : 0;
    return new PrioritizedLookupElement<>(inner, priority, explicitProximity);
  }

  public T getDelegate() {
    return delegate;
  }

  public double getPriority() {
    return priority;
  }

  public int getExplicitProximity() {
    return explicitProximity;
  }

  @Override
  public String getLookupString() {
    return delegate.getLookupString();
  }

  @Override
  public Object getObject() {
    return delegate.getObject();
  }

  @Override
  public void handleInsert(InsertionContext context) {
    delegate.handleInsert(context);
  }
}
