// Stand-in for the DSM plug-in's matrix table: a focusable Swing component that shows a tree of nodes as rows (and the
// same nodes as columns) of boxSize-pixel cells; an expanded group gives its rows to its children. Its cache holds the
// visible rows, their indices and the row-header rectangles (an expanded group is a boxSize-wide strip beside its
// children, a row a boxSize-high bar). It creates its row header (RowHeaderView, for the enclosing scroll pane) and hands
// its mouse events to a TableMouseHandler. No dependency analysis: the start or a test builds the tree.
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.UiDataProvider;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JComponent;

public class DsmTableImpl<N> extends JComponent implements UiDataProvider {
  /** The selected header nodes, for actions. */
  public static final DataKey<Collection<?>> SELECTED_NODES = DataKey.create("dsm.selectedNodes");

  private static final Color HEADER_BG = new Color(0xEDEDED);
  private static final Color SELECTED_BG = new Color(0x3875D7);

  final DsmSelectionModelImpl<N> mySelectionModel;
  final int myBoxSize;
  Cache myCache;

  private final DsmTreeStructure<N> myStructure;
  private final RowHeaderView<N> myRowHeader;
  private final TableMouseHandler<N> myMouseHandler;
  private final Set<TreeNode<N>> myExpanded = new HashSet<>();
  private boolean myCacheValid;

  final class Cache {
    final List<TreeNode<N>> myRows = new ArrayList<>();
    final Object2IntMap<TreeNode<N>> rowIndices = new Object2IntOpenHashMap<>();
    final Map<TreeNode<N>, Rectangle> rowHeaderBounds = new HashMap<>();
    /** Header nodes, parents before children. */
    final List<TreeNode<N>> headerNodes = new ArrayList<>();
    int maxRowHeaderWidth;
    int myTableSize;

    Cache() {
      rowIndices.defaultReturnValue(-1);
    }
  }

  public DsmTableImpl(DsmTreeStructure<N> structure, int boxSize) {
    myStructure = structure;
    myBoxSize = boxSize;
    mySelectionModel = new DsmSelectionModelImpl<>(this);
    setFocusable(true);
    setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
    myRowHeader = new RowHeaderView<>(this);
    myMouseHandler = new TableMouseHandler<>(this);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  /** The row header, for the scroll pane's row header view. */
  public JComponent getRowHeader() {
    return myRowHeader;
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    myMouseHandler.processMouseEvent(e);
    super.processMouseEvent(e);
  }

  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    myMouseHandler.processMouseMotionEvent(e);
    super.processMouseMotionEvent(e);
  }

  void updateCache() {
    if (myCache != null && myCacheValid) return;
    Cache cache = new Cache();
    Map<TreeNode<N>, Integer> depths = new HashMap<>();
    for (TreeNode<N> top : myStructure.getRoot().getChildren()) layout(cache, top, 0, depths);
    FontMetrics metrics = getFontMetrics(getFont());
    int width = 2 * myBoxSize;
    for (TreeNode<N> row : cache.myRows) {
      width = Math.max(width, depths.get(row) * myBoxSize + 2 * myBoxSize + metrics.stringWidth(row.getShortName()) + 4);
    }
    cache.maxRowHeaderWidth = width;
    for (TreeNode<N> row : cache.myRows) {
      int x = depths.get(row) * myBoxSize;
      cache.rowHeaderBounds.put(row, new Rectangle(x, cache.rowIndices.getInt(row) * myBoxSize, width - x, myBoxSize));
    }
    cache.myTableSize = cache.myRows.size() * myBoxSize;
    myCache = cache;
    myCacheValid = true;
  }

  private void layout(Cache cache, TreeNode<N> node, int depth, Map<TreeNode<N>, Integer> depths) {
    cache.headerNodes.add(node);
    if (isExpanded(node) && !node.isLeaf()) {
      int first = cache.myRows.size();
      for (TreeNode<N> child : node.getChildren()) layout(cache, child, depth + 1, depths);
      cache.rowHeaderBounds.put(node, new Rectangle(depth * myBoxSize, first * myBoxSize, myBoxSize, (cache.myRows.size() - first) * myBoxSize));
    }
    else {
      cache.rowIndices.put(node, cache.myRows.size());
      cache.myRows.add(node);
      depths.put(node, depth);
    }
  }

  boolean isExpanded(TreeNode<N> node) {
    return node != null && myExpanded.contains(node);
  }

  void expand(TreeNode<N> node) {
    if (!node.isLeaf() && myExpanded.add(node)) myCacheValid = false;
  }

  void collapse(TreeNode<N> node) {
    if (myExpanded.remove(node)) myCacheValid = false;
  }

  /** Repaints after a change of layout or selection. */
  void update() {
    revalidate();
    repaint();
  }

  /** Visits the row-header nodes (expanded groups and rows), parents before children. */
  void acceptNodes(Consumer<? super TreeNode<N>> visitor) {
    updateCache();
    for (TreeNode<N> node : myCache.headerNodes) visitor.accept(node);
  }

  Color getHeaderBg(TreeNode<N> node) {
    return mySelectionModel.isSelected(node) ? SELECTED_BG : HEADER_BG;
  }

  Color getHeaderFg(TreeNode<N> node) {
    return mySelectionModel.isSelected(node) ? Color.WHITE : Color.BLACK;
  }

  /** The row node at a y of the matrix, or null. */
  TreeNode<N> row(int y) {
    return nodeAt(y);
  }

  /** The column node at an x of the matrix (columns are the rows' nodes), or null. */
  TreeNode<N> col(int x) {
    return nodeAt(x);
  }

  private TreeNode<N> nodeAt(int position) {
    updateCache();
    int index = position < 0 ? -1 : position / myBoxSize;
    return index >= 0 && index < myCache.myRows.size() ? myCache.myRows.get(index) : null;
  }

  void scrollCellToVisible(TreeNode<N> row, TreeNode<N> col) {
    updateCache();
    int r = myCache.rowIndices.getInt(row);
    int c = myCache.rowIndices.getInt(col);
    if (r >= 0 && c >= 0) scrollRectToVisible(new Rectangle(c * myBoxSize, r * myBoxSize, myBoxSize, myBoxSize));
  }

  @Override
  public Dimension getPreferredSize() {
    updateCache();
    return new Dimension(myCache.myTableSize + 1, myCache.myTableSize + 1);
  }

  @Override
  public void uiDataSnapshot(DataSink sink) {
    updateCache();
    List<TreeNode<N>> selected = new ArrayList<>();
    for (TreeNode<N> node : myCache.headerNodes) if (mySelectionModel.isSelected(node)) selected.add(node);
    sink.set(SELECTED_NODES, selected);
  }
}
