package com.intellij.jsp.javaee.web.codeInsight.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiMethod;

/**
 * Inserts a chosen EL item. A function (an item whose object is the static method a taglib function maps to) gets
 * "()" after its name, with the caret between them; keywords and other items stay as chosen.
 */
public class ELFunctionInsertHandler implements InsertHandler<LookupElement> {
  @Override
  public void handleInsert(InsertionContext context, LookupElement item) {
    if (item.getObject() instanceof PsiMethod) {
      insertParentheses(context);
    }
  }

  /** Puts "()" after the tail unless a "(" is already there, and the caret just after the "(". */
  protected static void insertParentheses(InsertionContext context) {
    final Document document = context.getDocument();
    final int tail = context.getTailOffset();
    final CharSequence chars = document.getCharsSequence();
    if (tail >= chars.length() || chars.charAt(tail) != '(') {
      document.insertString(tail, "()");
      context.setTailOffset(tail + 2);
    }
    context.getEditor().getCaretModel().moveToOffset(tail + 1);
  }
}
