// Stand-in for the FreeMarker plug-in's backspace handler: only whether a typed '[' gets its ']'.
package com.intellij.freemarker.editorActions;

import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.psi.PsiElement;

public final class FreeMarkerBackspaceHandler {
  private FreeMarkerBackspaceHandler() {
  }

  /** A '[' that opens a part of an expression (a sequence literal or an index) is paired with ']'. */
  public static boolean needsRightBracket(PsiElement element) {
    return element != null && "[".equals(element.getText()) && element.getParent() instanceof FtlExpression;
  }
}
