// Stand-in for the host's tree traversals: the order in which a tree given by a children function is walked.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class TreeTraversal {
  /** Every node, parents before children. */
  public static final TreeTraversal PRE_ORDER_DFS = new Dfs(false);
  /** Only the nodes without children, left to right. */
  public static final TreeTraversal LEAVES_DFS = new Dfs(true);

  public abstract <T> List<T> traversal(Iterable<? extends T> roots, Function<? super T, ? extends Iterable<? extends T>> tree);

  private static final class Dfs extends TreeTraversal {
    private final boolean leavesOnly;

    Dfs(boolean leavesOnly) {
      this.leavesOnly = leavesOnly;
    }

    @Override
    public <T> List<T> traversal(Iterable<? extends T> roots, Function<? super T, ? extends Iterable<? extends T>> tree) {
      List<T> result = new ArrayList<>();
      for (T root : roots) walk(root, tree, result);
      return result;
    }

    private <T> void walk(T node, Function<? super T, ? extends Iterable<? extends T>> tree, List<T> result) {
      boolean leaf = true;
      List<T> kids = new ArrayList<>();
      for (T child : tree.apply(node)) kids.add(child);
      if (!kids.isEmpty()) leaf = false;
      if (!leavesOnly || leaf) result.add(node);
      for (T child : kids) walk(child, tree, result);
    }
  }
}
