// Stand-in for the host's mutable lookup item: an object, its lookup string, attributes and an insert handler.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

import java.util.HashMap;
import java.util.Map;

public class LookupItem<T> extends LookupElement {
  public static final String TAIL_TEXT_ATTR = "tailText";
  public static final String TAIL_TEXT_SMALL_ATTR = "tailTextSmall";

  private final T object;
  private final String lookupString;
  private final Map<String, Object> attributes = new HashMap<>();
  private InsertHandler<? extends LookupElement> insertHandler;

  public LookupItem(T object, String lookupString) {
    this.object = object;
    this.lookupString = lookupString;
  }

  public void setAttribute(String key, Object value) {
    attributes.put(key, value);
  }

  public Object getAttribute(String key) {
    return attributes.get(key);
  }

  public LookupItem<T> setInsertHandler(InsertHandler<? extends LookupElement> handler) {
    insertHandler = handler;
    return this;
  }

  public InsertHandler<? extends LookupElement> getInsertHandler() {
    return insertHandler;
  }

  @Override
  public T getObject() {
    return object;
  }

  @Override
  public String getLookupString() {
    return lookupString;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handleInsert(InsertionContext context) {
    if (insertHandler != null) ((InsertHandler<LookupElement>)insertHandler).handleInsert(context, this);
  }
}
