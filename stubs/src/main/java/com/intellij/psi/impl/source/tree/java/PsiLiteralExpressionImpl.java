// Stand-in for the host's literal implementation: the literal as written; a string literal is an injection host; its
// references come from the reference contributors.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

public class PsiLiteralExpressionImpl extends PsiExpressionImpl implements PsiLiteralExpression, PsiLanguageInjectionHost {
  public PsiLiteralExpressionImpl(String text, PsiType type) {
    super(text, type);
  }

  /** A string literal with the given value (quotes added; the value is written as is). */
  public static PsiLiteralExpressionImpl string(String value) {
    return new PsiLiteralExpressionImpl("\"" + value + "\"", new PsiClassType("java.lang.String"));
  }

  /** The string without its quotes, or the text of another literal. */
  @Override
  public Object getValue() {
    String text = getText();
    if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) return text.substring(1, text.length() - 1);
    return text;
  }

  @Override
  public boolean isValidHost() {
    return getText().startsWith("\"");
  }

  @Override
  public PsiReference[] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }
}
