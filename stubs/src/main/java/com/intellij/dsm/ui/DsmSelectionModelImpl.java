// Stand-in for the DSM table's selection model: the list of row and cell selections; the last one can be extended.
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class DsmSelectionModelImpl<N> {
  private final DsmTableImpl<N> myTable;
  private final List<DsmSelection<N>> mySelections = new ArrayList<>();

  public DsmSelectionModelImpl(DsmTableImpl<N> table) {
    myTable = table;
  }

  public List<DsmSelection<N>> getSelections() {
    return List.copyOf(mySelections);
  }

  public void clear() {
    mySelections.clear();
  }

  public void addSelection(DsmSelection<N> selection) {
    mySelections.add(selection);
  }

  /** Stretches the last selection from its anchor to cover the given one (or adds it when there is none). */
  public void expandSelection(DsmSelection<N> selection) {
    if (mySelections.isEmpty()) {
      mySelections.add(selection);
    }
    else {
      int last = mySelections.size() - 1;
      mySelections.set(last, mySelections.get(last).expandTo(selection));
    }
  }

  /** True when the node was picked, or its row lies in a selected row range, or in a selected cell's row or column range. */
  public boolean isSelected(TreeNode<N> node) {
    myTable.updateCache();
    int index = myTable.myCache.rowIndices.getInt(node);
    for (DsmSelection<N> s : mySelections) {
      if (s.getNodes().contains(node)) return true;
      if (index < 0) continue;
      if (index >= s.getRowStart() && index <= s.getRowEnd()) return true;
      if (!s.isRowSelection() && index >= s.getColStart() && index <= s.getColEnd()) return true;
    }
    return false;
  }

  public DsmSelection<N> createCellSelection(TreeNode<N> row, TreeNode<N> col) {
    myTable.updateCache();
    return DsmSelection.createCellSelection(row, myTable.myCache.rowIndices.getInt(row), col, myTable.myCache.rowIndices.getInt(col));
  }
}
