// Stand-in for the host's PSI tree helpers: walks the parent, child and leaf links of the PSI tree.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    PsiElement e = strict ? element.getParent() : element;
    while (e != null && !aClass.isInstance(e)) {
      if (e instanceof PsiFile) return null;
      e = e.getParent();
    }
    return aClass.cast(e);
  }

  /** Like getParentOfType, but gives null when an element of one of the stop classes comes first. */
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict,
                                                         Class<? extends PsiElement>... stopAt) {
    if (element == null) return null;
    PsiElement e = strict ? element.getParent() : element;
    while (e != null && !aClass.isInstance(e)) {
      for (Class<? extends PsiElement> stop : stopAt) if (stop.isInstance(e)) return null;
      if (e instanceof PsiFile) return null;
      e = e.getParent();
    }
    return aClass.cast(e);
  }

  /** The direct children of the given class, or null when there are none. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    List<T> result = new ArrayList<>();
    for (PsiElement child : element.getChildren()) if (aClass.isInstance(child)) result.add(aClass.cast(child));
    return result.isEmpty() ? null : result.toArray((T[])Array.newInstance(aClass, result.size()));
  }

  public static PsiElement firstChild(PsiElement element) {
    PsiElement e = element;
    while (e.getFirstChild() != null) e = e.getFirstChild();
    return e;
  }

  public static PsiElement lastChild(PsiElement element) {
    PsiElement e = element;
    while (e.getLastChild() != null) e = e.getLastChild();
    return e;
  }

  /** The leaf just before the element in the file, or null at the start. */
  public static PsiElement prevLeaf(PsiElement element) {
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile)) {
      PsiElement prev = e.getPrevSibling();
      if (prev != null) return lastChild(prev);
      e = e.getParent();
    }
    return null;
  }

  /** The leaf just after the element in the file, or null at the end. */
  public static PsiElement nextLeaf(PsiElement element) {
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile)) {
      PsiElement next = e.getNextSibling();
      if (next != null) return firstChild(next);
      e = e.getParent();
    }
    return null;
  }

  /** The nearest strict parent of any of the classes, or null. */
  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    if (element == null) return null;
    for (PsiElement e = element.getParent(); e != null; e = e.getParent()) {
      for (Class<? extends T> aClass : classes) if (aClass.isInstance(e)) return aClass.cast(e);
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    if (ancestor == null || element == null) return false;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
      if (e instanceof PsiFile) return false;
    }
    return false;
  }

  /** The previous sibling that is neither whitespace nor a comment, or null. */
  public static PsiElement skipWhitespacesAndCommentsBackward(PsiElement element) {
    if (element == null) return null;
    PsiElement e = element.getPrevSibling();
    while (e instanceof com.intellij.psi.PsiWhiteSpace || e instanceof com.intellij.psi.PsiComment) e = e.getPrevSibling();
    return e;
  }

  /** The element of the class that holds the leaf at the offset (starting there, when strictStart), or null. */
  public static <T extends PsiElement> T findElementOfClassAtOffset(PsiFile file, int offset, Class<T> aClass, boolean strictStart) {
    PsiElement leaf = file.findElementAt(offset);
    T found = getParentOfType(leaf, aClass, false);
    if (found == null || strictStart && found.getTextRange().getStartOffset() != offset) return null;
    return found;
  }
}
