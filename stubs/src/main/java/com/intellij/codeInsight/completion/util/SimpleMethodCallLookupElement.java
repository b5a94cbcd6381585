// Stand-in for the host's method-call lookup element: the method name, then "()" with the caret inside when it takes
// parameters, or after them when it takes none.
package com.intellij.codeInsight.completion.util;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiMethod;

public class SimpleMethodCallLookupElement extends LookupElement {
  private final PsiMethod method;

  public SimpleMethodCallLookupElement(PsiMethod method) {
    this.method = method;
  }

  public PsiMethod getMethod() {
    return method;
  }

  @Override
  public String getLookupString() {
    return method.getName();
  }

  @Override
  public Object getObject() {
    return method;
  }

  @Override
  public void handleInsert(InsertionContext context) {
    int tail = context.getTailOffset();
    context.getDocument().insertString(tail, "()");
    context.setTailOffset(tail + 2);
    context.getEditor().getCaretModel().moveToOffset(method.getParameterList().getParametersCount() > 0 ? tail + 1 : tail + 2);
  }
}
