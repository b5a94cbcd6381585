// Stand-in for the host's lookup element decorator that adds a tail after the item is inserted.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.InsertionContext;

public class TailTypeDecorator<T extends LookupElement> extends LookupElement {
  private final T delegate;
  private final TailType tailType;

  protected TailTypeDecorator(T delegate, TailType tailType) {
    this.delegate = delegate;
    this.tailType = tailType;
  }

  public static <T extends LookupElement> TailTypeDecorator<T> withTail(T element, TailType type) {
    return new TailTypeDecorator<>(element, type);
  }

  public T getDelegate() {
    return delegate;
  }

  protected TailType computeTailType(InsertionContext context) {
    return tailType;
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
    TailType type = computeTailType(context);
    if (type != null) context.setTailOffset(type.processTail(context.getEditor(), context.getTailOffset()));
  }
}
