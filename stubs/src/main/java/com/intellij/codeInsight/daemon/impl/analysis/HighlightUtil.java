// Stand-in for the host's Java highlighting helpers: the message for unhandled exceptions.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiClassType;

import java.util.Collection;
import java.util.stream.Collectors;

public final class HighlightUtil {
  private HighlightUtil() {
  }

  public static String getUnhandledExceptionsDescriptor(Collection<? extends PsiClassType> unhandled) {
    String names = unhandled.stream().map(PsiClassType::getCanonicalText).collect(Collectors.joining(", "));
    return (unhandled.size() == 1 ? "Unhandled exception: " : "Unhandled exceptions: ") + names;
  }
}
