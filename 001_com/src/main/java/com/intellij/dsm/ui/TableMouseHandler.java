/*
 * Maps left clicks, popup triggers and left drags in the DSM matrix body to cell selections,
 * whole-row selections and expansion. Pointer coordinates become a row and a column node through
 * the table, which then drive the shared selection model.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;

import java.awt.event.MouseEvent;

class TableMouseHandler<N> {

  private final DsmTableImpl<N> myDsmTable;
  private final DsmSelectionModelImpl<N> mySelectionModel;

  TableMouseHandler(final DsmTableImpl<N> dsmTable) {
    myDsmTable = dsmTable;
    mySelectionModel = myDsmTable.mySelectionModel;
  }

  public void processMouseEvent(final MouseEvent e) {
    if (e.isConsumed() && !e.isPopupTrigger()) return;
    // Only left-button presses and popup triggers pass; releases and other buttons are ignored.
    if ((e.getID() != MouseEvent.MOUSE_PRESSED || e.getButton() != MouseEvent.BUTTON1) && !e.isPopupTrigger()) {
      return;
    }
    TreeNode<N> row = myDsmTable.row(e.getY());
    TreeNode<N> col = myDsmTable.col(e.getX());
    if (row != null && col != null) {
      if (e.getClickCount() == 1) {
        processSelectionEvent(e, row, col);
      }
      else if (e.getClickCount() == 2) {
        if (!row.isLeaf()) {
          myDsmTable.expand(row);
        }
        if (!col.isLeaf()) {
          myDsmTable.expand(col);
        }
        // After expansion the cell may move, so it is scrolled back into view.
        myDsmTable.scrollCellToVisible(row, col);
      }
    }
    // Runs for every accepted press, including clicks outside any cell.
    myDsmTable.update();
  }

  private void processSelectionEvent(final MouseEvent e, final TreeNode<N> row, final TreeNode<N> col) {
    if (e.isPopupTrigger()) {
      // Right-clicking inside the current selection keeps it so the popup acts on it.
      if (mySelectionModel.isSelected(row) && mySelectionModel.isSelected(col)) {
        return;
      }
      mySelectionModel.clear();
    }
    else if (!e.isControlDown() && !e.isMetaDown() && !e.isShiftDown()) {
      mySelectionModel.clear();
    }

    // A diagonal cell pairs a node with itself, so it selects that node's whole row.
    if (row == col) {
      final DsmSelection<N> s = DsmSelection.createRowSelection(row, myDsmTable.myCache.rowIndices.getInt(row));
      if (e.isShiftDown()) {
        mySelectionModel.expandSelection(s);
      }
      else {
        mySelectionModel.addSelection(s);
      }
    }
    else {
      DsmSelection<N> s = mySelectionModel.createCellSelection(row, col);
      if (!e.isShiftDown()) {
        mySelectionModel.addSelection(s);
      }
      else {
        mySelectionModel.expandSelection(s);
      }
    }
  }

  public void processMouseMotionEvent(final MouseEvent e) {

    // Dragging extends the selection to the cell under the pointer and ignores points outside the
    // matrix.
    if (e.getID() == MouseEvent.MOUSE_DRAGGED && e.getButton() == MouseEvent.BUTTON1) {
      TreeNode<N> row = myDsmTable.row(e.getY());
      TreeNode<N> col = myDsmTable.col(e.getX());
      if (row == null || col == null) return;
      DsmSelection<N> selection = mySelectionModel.createCellSelection(row, col);
      mySelectionModel.expandSelection(selection);
    }
  }
}
