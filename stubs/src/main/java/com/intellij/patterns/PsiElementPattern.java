// Stand-in for the host's PSI element pattern: a class and conditions on the element.
package com.intellij.patterns;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> aClass;
  private final List<Predicate<T>> conditions = new ArrayList<>();

  protected PsiElementPattern(Class<T> aClass) {
    this.aClass = aClass;
  }

  @SuppressWarnings("unchecked")
  public Self with(Predicate<T> condition) {
    conditions.add(condition);
    return (Self)this;
  }

  public Self with(PatternCondition<? super T> condition) {
    return with(t -> condition.accepts(t, new ProcessingContext()));
  }

  /** The element's parent is of the given class. */
  public Self withParent(Class<? extends PsiElement> parentClass) {
    return with(e -> parentClass.isInstance(e.getParent()));
  }

  public Self withLanguage(Language language) {
    return with(e -> e.getLanguage() == language);
  }

  @Override
  public boolean accepts(Object o) {
    return accepts(o, new ProcessingContext());
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    if (!aClass.isInstance(o)) return false;
    T t = aClass.cast(o);
    for (Predicate<T> condition : conditions) if (!condition.test(t)) return false;
    return true;
  }

  /** The visible leaf before the element (whitespace and empty leaves skipped) matches the pattern. */
  public Self afterLeaf(ElementPattern<? extends PsiElement> pattern) {
    return with(e -> {
      PsiElement leaf = com.intellij.psi.util.PsiTreeUtil.prevLeaf(e);
      while (leaf != null && (leaf instanceof com.intellij.psi.PsiWhiteSpace || leaf.getTextLength() == 0)) {
        leaf = com.intellij.psi.util.PsiTreeUtil.prevLeaf(leaf);
      }
      return leaf != null && pattern.accepts(leaf);
    });
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    public Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
