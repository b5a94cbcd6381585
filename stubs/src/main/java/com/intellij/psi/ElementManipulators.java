// Stand-in for the host's element manipulators: the range of an element's value inside its text (quotes left out).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public final class ElementManipulators {
  private ElementManipulators() {
  }

  public static TextRange getValueTextRange(PsiElement element) {
    String text = element.getText();
    int length = text.length();
    if (length >= 2 && (text.charAt(0) == '"' || text.charAt(0) == '\'') && text.charAt(length - 1) == text.charAt(0)) {
      return new TextRange(1, length - 1);
    }
    return new TextRange(0, length);
  }

  public static String getValueText(PsiElement element) {
    return getValueTextRange(element).substring(element.getText());
  }
}
