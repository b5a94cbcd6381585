// Stand-in for the host's file reference set: a slash-separated path inside an element, one reference per segment.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class FileReferenceSet {
  private final String pathString;
  private final PsiElement element;
  private final int startInElement;
  private final FileReference[] references;

  public FileReferenceSet(String pathString, PsiElement element, int startInElement) {
    this.pathString = pathString;
    this.element = element;
    this.startInElement = startInElement;
    List<FileReference> list = new ArrayList<>();
    int start = 0;
    String[] segments = pathString.split("/", -1);
    for (int i = 0; i < segments.length; i++) {
      String segment = segments[i];
      if (!segment.isEmpty()) {
        list.add(new FileReference(this, TextRange.from(startInElement + start, segment.length()), list.size(), segment));
      }
      start += segment.length() + 1;
    }
    references = list.toArray(new FileReference[0]);
  }

  public String getPathString() {
    return pathString;
  }

  public PsiElement getElement() {
    return element;
  }

  public int getStartInElement() {
    return startInElement;
  }

  public FileReference[] getAllReferences() {
    return references.clone();
  }
}
