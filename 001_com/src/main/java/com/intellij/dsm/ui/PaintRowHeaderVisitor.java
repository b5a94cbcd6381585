package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.ide.ui.UISettings;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.function.Consumer;

/**
 * Paints one row-header cell per visited node: background, grid frame, an expand box for groups, the node's icon and,
 * for a row, its short name. An expanded group is a narrow strip: box, then icon; its name is shown by the row hint.
 */
class PaintRowHeaderVisitor<N> implements Consumer<TreeNode<N>> {
  private final DsmTableImpl<N> myTable;
  private final Graphics2D myGraphics;

  PaintRowHeaderVisitor(DsmTableImpl<N> table, Graphics2D g) {
    myTable = table;
    myGraphics = g;
  }

  @Override
  public void accept(TreeNode<N> node) {
    Rectangle r = myTable.myCache.rowHeaderBounds.get(node);
    if (r == null) return;
    Graphics2D g = myGraphics;
    int box = myTable.myBoxSize;
    g.setPaint(myTable.getHeaderBg(node));
    g.fillRect(r.x, r.y, r.width, r.height);
    g.setPaint(DsmTableConstants.COLOR_GRID_COLOR);
    g.drawRect(r.x, r.y, r.width, r.height);

    boolean expanded = myTable.isExpanded(node);
    if (!node.isLeaf()) paintExpandBox(g, r.x, r.y, box, expanded, myTable.getHeaderFg(node));
    if (expanded) {
      paintRowIcon(node, r.x, r.y + box, box, myTable, g);
      return;
    }
    paintRowIcon(node, r.x + box, r.y, box, myTable, g);
    UISettings.setupAntialiasing(g);
    g.setPaint(myTable.getHeaderFg(node));
    FontMetrics metrics = g.getFontMetrics();
    g.drawString(node.getShortName(), r.x + 2 * box + 2, r.y + (box - metrics.getHeight()) / 2 + metrics.getAscent());
  }

  private static void paintExpandBox(Graphics2D g, int x, int y, int size, boolean expanded, java.awt.Color color) {
    int inset = size / 4;
    int side = size - 2 * inset;
    int middle = side / 2;
    g.setPaint(color);
    g.drawRect(x + inset, y + inset, side, side);
    g.drawLine(x + inset + 2, y + inset + middle, x + inset + side - 2, y + inset + middle);
    if (!expanded) g.drawLine(x + inset + middle, y + inset + 2, x + inset + middle, y + inset + side - 2);
  }

  /** The node's icon in the size x size square at (x, y): a filled square for a leaf, a hollow one for a group. */
  static <N> void paintRowIcon(TreeNode<N> node, int x, int y, int size, DsmTableImpl<N> table, Graphics2D g) {
    int inset = size / 4;
    g.setPaint(table.getHeaderFg(node));
    if (node.isLeaf()) g.fillRect(x + inset, y + inset, size - 2 * inset, size - 2 * inset);
    else g.drawRect(x + inset, y + inset, size - 2 * inset, size - 2 * inset);
  }
}
