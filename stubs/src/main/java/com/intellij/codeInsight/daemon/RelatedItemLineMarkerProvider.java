// Stand-in for the host's gutter-marker provider with related items (extension point
// com.intellij.codeInsight.lineMarkerProvider, per language): the daemon hands it a file's elements; collectMarkers is
// that pass over every registration whose language fits the file.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import host.Descriptors;
import host.ExtensionEntry;
import host.Host;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RelatedItemLineMarkerProvider {
  public static final String EP_NAME = "com.intellij.codeInsight.lineMarkerProvider";

  public void collectNavigationMarkers(List<? extends PsiElement> elements, Collection<? super RelatedItemLineMarkerInfo<?>> result,
                                       boolean forNavigation) {
    for (PsiElement element : elements) collectNavigationMarkers(element, result);
  }

  protected void collectNavigationMarkers(PsiElement element, Collection<? super RelatedItemLineMarkerInfo<?>> result) {
  }

  public String getName() {
    return null;
  }

  public Icon getIcon() {
    return null;
  }

  public String getId() {
    return getClass().getName();
  }

  /** What the daemon does for a file: the markers of every provider registered for its language, over all its elements. */
  public static List<RelatedItemLineMarkerInfo<?>> collectMarkers(PsiFile file) {
    List<PsiElement> elements = new ArrayList<>();
    addAll(file, elements);
    List<RelatedItemLineMarkerInfo<?>> result = new ArrayList<>();
    String language = file.getLanguage() == null ? null : file.getLanguage().getID();
    for (ExtensionEntry entry : Descriptors.INSTANCE.extensions(EP_NAME)) {
      String wanted = entry.getAttributes().get("language");
      if (wanted != null && !wanted.equalsIgnoreCase(language)) continue;
      Object provider = Host.INSTANCE.extensionInstance(entry);
      if (provider instanceof RelatedItemLineMarkerProvider) {
        ((RelatedItemLineMarkerProvider)provider).collectNavigationMarkers(elements, result, false);
      }
    }
    return result;
  }

  private static void addAll(PsiElement element, List<PsiElement> into) {
    for (PsiElement child : element.getChildren()) {
      into.add(child);
      addAll(child, into);
    }
  }
}
