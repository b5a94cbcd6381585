// Stand-in for the DSM table's selection: a range of rows, or a rectangle of cells (rows x columns), with the header
// nodes that were picked. An extended selection spans from its anchor (the selection it started from).
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DsmSelection<N> {
  private final Set<TreeNode<N>> nodes;
  private final int rowStart;
  private final int rowEnd;
  private final int colStart;
  private final int colEnd;
  private final DsmSelection<N> anchor;

  private DsmSelection(Set<TreeNode<N>> nodes, int rowStart, int rowEnd, int colStart, int colEnd, DsmSelection<N> anchor) {
    this.nodes = nodes;
    this.rowStart = Math.min(rowStart, rowEnd);
    this.rowEnd = Math.max(rowStart, rowEnd);
    this.colStart = Math.min(colStart, colEnd);
    this.colEnd = Math.max(colStart, colEnd);
    this.anchor = anchor == null ? this : anchor;
  }

  /** The rows from start to end (inclusive), picked through the given header nodes. */
  public static <N> DsmSelection<N> createRowSelection(Collection<TreeNode<N>> nodes, int start, int end) {
    return new DsmSelection<>(new LinkedHashSet<>(nodes), start, end, -1, -1, null);
  }

  public static <N> DsmSelection<N> createRowSelection(TreeNode<N> node, int index) {
    return createRowSelection(Set.of(node), index, index);
  }

  static <N> DsmSelection<N> createCellSelection(TreeNode<N> row, int rowIndex, TreeNode<N> col, int colIndex) {
    Set<TreeNode<N>> nodes = new LinkedHashSet<>();
    nodes.add(row);
    nodes.add(col);
    return new DsmSelection<>(nodes, rowIndex, rowIndex, colIndex, colIndex, null);
  }

  public boolean isRowSelection() {
    return colStart < 0;
  }

  public Set<TreeNode<N>> getNodes() {
    return nodes;
  }

  public int getRowStart() {
    return rowStart;
  }

  public int getRowEnd() {
    return rowEnd;
  }

  public int getColStart() {
    return colStart;
  }

  public int getColEnd() {
    return colEnd;
  }

  /** This selection's anchor stretched to cover the other one; a selection of the other kind replaces it. */
  DsmSelection<N> expandTo(DsmSelection<N> other) {
    if (isRowSelection() != other.isRowSelection()) return other;
    DsmSelection<N> a = anchor;
    Set<TreeNode<N>> union = new LinkedHashSet<>(a.nodes);
    union.addAll(other.nodes);
    return new DsmSelection<>(union, Math.min(a.rowStart, other.rowStart), Math.max(a.rowEnd, other.rowEnd),
                              isRowSelection() ? -1 : Math.min(a.colStart, other.colStart),
                              isRowSelection() ? -1 : Math.max(a.colEnd, other.colEnd), a);
  }

  @Override
  public String toString() {
    return (isRowSelection() ? "rows " : "cells ") + rowStart + ".." + rowEnd + (isRowSelection() ? "" : " x " + colStart + ".." + colEnd);
  }
}
