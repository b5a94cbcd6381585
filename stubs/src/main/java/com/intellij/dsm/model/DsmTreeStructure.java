// Stand-in for the DSM plug-in's analysis model: the tree of nodes (packages, classes, ...) whose dependencies the
// matrix shows. No analysis: the start or a test builds the tree.
package com.intellij.dsm.model;

import java.util.ArrayList;
import java.util.List;

public class DsmTreeStructure<N> {
  private final TreeNode<N> root;

  public DsmTreeStructure(TreeNode<N> root) {
    this.root = root;
  }

  /** The invisible root; its children are the top-level rows. */
  public TreeNode<N> getRoot() {
    return root;
  }

  public static class TreeNode<N> {
    private final N data;
    private final String shortName;
    private TreeNode<N> parent;
    private final List<TreeNode<N>> children = new ArrayList<>();

    public TreeNode(N data, String shortName) {
      this.data = data;
      this.shortName = shortName;
    }

    /** Appends children (builder style); returns this. */
    @SafeVarargs
    public final TreeNode<N> add(TreeNode<N>... kids) {
      for (TreeNode<N> kid : kids) {
        kid.parent = this;
        children.add(kid);
      }
      return this;
    }

    public N getData() {
      return data;
    }

    public boolean isLeaf() {
      return children.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public TreeNode<N>[] getChildren() {
      return children.toArray(new TreeNode[0]);
    }

    public TreeNode<N> getParent() {
      return parent;
    }

    public String getShortName() {
      return shortName;
    }

    /** The dotted path of short names below the root, e.g. "com.acme.Foo". */
    public String getFullName() {
      return parent == null || parent.parent == null ? shortName : parent.getFullName() + "." + shortName;
    }

    @Override
    public String toString() {
      return getFullName();
    }
  }
}
