// Stand-in for the host's suppressor of the gutter marker for annotations not written in code
// (com.intellij.nonCodeAnnotationsMarkerSuppressor): the marker is not shown where any registered suppressor says so.
package com.intellij.codeInsight;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

public interface NonCodeAnnotationsMarkerSuppressor {
  ExtensionPointName<NonCodeAnnotationsMarkerSuppressor> EP_NAME = new ExtensionPointName<>("com.intellij.nonCodeAnnotationsMarkerSuppressor");

  boolean isLineMarkerSuppressed(PsiElement element);

  /** What the marker provider asks: whether any registered suppressor hides the marker on the element. */
  static boolean isLineMarkerSuppressedByAny(PsiElement element) {
    return EP_NAME.getExtensionList().stream().anyMatch(s -> s.isLineMarkerSuppressed(element));
  }
}
