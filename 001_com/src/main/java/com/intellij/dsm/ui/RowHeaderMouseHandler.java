/*
 * Turns left clicks, popup-trigger presses and drags on the row header into node expand/collapse
 * toggles and row selections. Clicks, after a refresh of the table's cache, are resolved to a
 * header node by the view's locateRow and then either toggle the node or build a row selection
 * over the rows it covers. Motion events either extend the selection or move the expanded-row
 * hint. Both paths read the table's cached row bounds and indices and end with a table update or a
 * hint change.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class RowHeaderMouseHandler<N> {

  private final DsmTableImpl<N> myDsmTable;
  private final RowHeaderView<N> myRowHeaderView;
  private final DsmSelectionModelImpl<N> mySelectionModel;

  RowHeaderMouseHandler(final DsmTableImpl<N> dsmTable, final RowHeaderView<N> rowHeaderView) {
    myDsmTable = dsmTable;
    myRowHeaderView = rowHeaderView;
    mySelectionModel = myDsmTable.mySelectionModel;
  }

  public void processMouseEvent(final @NotNull MouseEvent e) {
    // Popup triggers are still handled even if another listener already consumed the event.
    if (e.isConsumed() && !e.isPopupTrigger()) return;

    myDsmTable.updateCache();

    if (e.getID() != MouseEvent.MOUSE_PRESSED || e.getButton() != MouseEvent.BUTTON1 && !e.isPopupTrigger()) {
      return;
    }

    processRowHeaderClick(e);
  }

  private void processRowHeaderClick(final MouseEvent e) {

    final TreeNode<N> node = myRowHeaderView.locateRow(e.getX(), e.getY());
    e.consume();

    // Header bounds are read from the same cache that locateRow used, so they match the node
    // found.
    final Rectangle nodeBounds = myDsmTable.myCache.rowHeaderBounds.get(node);
    if (node == null) {
      return;
    }

    // a click on the expand box in the header corner or a double click toggles the node
    if (e.getX() - nodeBounds.x < myDsmTable.myBoxSize && e.getY() - nodeBounds.y < myDsmTable.myBoxSize || e.getClickCount() == 2) {

      if (!node.isLeaf()) {
        if (!myDsmTable.isExpanded(node)) {
          myDsmTable.expand(node);
        }
        else {
          myDsmTable.collapse(node);
        }
      }
    }
    else {

      // Row indices come from the cache; a negative value marks a node without a row of its own.
      final Object2IntMap<TreeNode<N>> indices = myDsmTable.myCache.rowIndices;

      // an expanded node has no row of its own: descend to its first and last visible rows
      int startIndex = indices.getInt(node);
      TreeNode<N> startNode = node;
      while (!startNode.isLeaf() && startIndex < 0) {
        startNode = startNode.getChildren()[0];
        startIndex = indices.getInt(startNode);
      }

      int endIndex = indices.getInt(node);
      TreeNode<N> endNode = node;
      while (!endNode.isLeaf() && endIndex < 0) {
        TreeNode<N>[] children = endNode.getChildren();
        endNode = children[children.length - 1];
        endIndex = indices.getInt(endNode);
      }

      // A descent that reaches a leaf with no row leaves the click without a selection.
      if (startIndex < 0 || endIndex < 0) return;

      final DsmSelection<N> selection = DsmSelection.createRowSelection(Collections.singleton(node), startIndex, endIndex);
      if (e.isShiftDown()) {
        mySelectionModel.expandSelection(selection);
      }
      else {
        // With Ctrl or Meta the current selection is kept, except on a popup trigger over a node
        // that is not yet selected, which replaces it.
        if ((e.isMetaDown() || e.isControlDown()) && !(e.isPopupTrigger() && !mySelectionModel.isSelected(node))) {
        }
        else {
          mySelectionModel.clear();
        }
        mySelectionModel.addSelection(selection);
      }
    }

    // Both branches refresh the hint, so a toggled node shows or drops its hint at once.
    myRowHeaderView.showRowHint(node);
    myDsmTable.update();
  }

  public void processMouseMotionEvent(final MouseEvent e) {

    if (myDsmTable.myCache == null) {
      return;
    }

    final TreeNode<N> node = myRowHeaderView.locateRow(e.getX(), e.getY());

    // A left-button drag extends the selection to the row under the pointer; any other motion only
    // moves the hint.
    if (e.getID() == MouseEvent.MOUSE_DRAGGED && e.getButton() == MouseEvent.BUTTON1) {
      int rowIndex = myDsmTable.myCache.rowIndices.getInt(node);
      if (rowIndex < 0) return;
      DsmSelection<N> selection = DsmSelection.createRowSelection(node, rowIndex);
      mySelectionModel.expandSelection(selection);
    }
    else {
      myRowHeaderView.showRowHint(node);
    }
  }
}
