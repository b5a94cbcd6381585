// Stand-in for the host's syntax traverser: walks a PSI tree (all children, leaves included) in a chosen order,
// optionally only through the elements whose range meets a text range.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.TreeTraversal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class SyntaxTraverser<T> {
  private final T root;
  private final Function<T, List<T>> children;
  private final Function<T, TextRange> rangeOf;
  private final TextRange range;
  private final TreeTraversal traversal;

  private SyntaxTraverser(T root, Function<T, List<T>> children, Function<T, TextRange> rangeOf, TextRange range, TreeTraversal traversal) {
    this.root = root;
    this.children = children;
    this.rangeOf = rangeOf;
    this.range = range;
    this.traversal = traversal;
  }

  public static SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
    return new SyntaxTraverser<>(root, e -> List.of(e.getChildren()), PsiElement::getTextRange, null, TreeTraversal.PRE_ORDER_DFS);
  }

  /** Keeps only elements whose range intersects the given one (touching counts). */
  public SyntaxTraverser<T> onRange(TextRange range) {
    return new SyntaxTraverser<>(root, children, rangeOf, range, traversal);
  }

  public SyntaxTraverser<T> withTraversal(TreeTraversal traversal) {
    return new SyntaxTraverser<>(root, children, rangeOf, range, traversal);
  }

  private boolean inRange(T element) {
    if (range == null) return true;
    TextRange r = rangeOf.apply(element);
    return r.getStartOffset() <= range.getEndOffset() && range.getStartOffset() <= r.getEndOffset();
  }

  public Iterable<T> traverse() {
    if (!inRange(root)) return List.of();
    return traversal.traversal(List.of(root), (T e) -> {
      List<T> kept = new ArrayList<>();
      for (T child : children.apply(e)) if (inRange(child)) kept.add(child);
      return kept;
    });
  }
}
