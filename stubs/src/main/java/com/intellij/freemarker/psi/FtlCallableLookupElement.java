// Stand-in for the FreeMarker plug-in's lookup element of a macro or function: the name; a function gets "()" with the
// caret inside when it takes parameters.
package com.intellij.freemarker.psi;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.freemarker.psi.variables.FtlCallableType;

public class FtlCallableLookupElement extends LookupElement {
  private final String name;
  private final FtlCallableType type;
  private final boolean builtIn;

  public FtlCallableLookupElement(String name, FtlCallableType type, boolean builtIn) {
    this.name = name;
    this.type = type;
    this.builtIn = builtIn;
  }

  @Override
  public String getLookupString() {
    return name;
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (type.isMacro()) return;
    int tail = context.getTailOffset();
    context.getDocument().insertString(tail, "()");
    context.setTailOffset(tail + 2);
    context.getEditor().getCaretModel().moveToOffset(type.getParameters().length > 0 ? tail + 1 : tail + 2);
  }
}
