/*
 * Swing component that paints the DSM row header, reports its size, and routes mouse events to a
 * RowHeaderMouseHandler. Layout comes from the table's cache, which each paint, size query and
 * tooltip lookup refreshes first. Painting is done by a node visitor, then an optional vertical
 * label for an expanded node is drawn over it. The handler calls back into locateRow to map points
 * to nodes and into showRowHint to set that label's node.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.UiDataProvider;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RowHeaderView<N> extends JComponent implements UiDataProvider {

  private final DsmTableImpl<N> myDsmTable;
  private final RowHeaderMouseHandler<N> myMouseHandler;
  /**
   * Node whose full short name is drawn as a hint; only an expanded node is kept here, otherwise
   * null.
   */
  private TreeNode<N> myHintNode = null;

  RowHeaderView(final DsmTableImpl<N> dsmTable) {
    myDsmTable = dsmTable;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    myMouseHandler = new RowHeaderMouseHandler<>(dsmTable, this);
    // A non-null tooltip text registers the component with Swing's tooltip manager, so the
    // event-based getToolTipText below is consulted.
    setToolTipText("");
  }

  @Override
  public Dimension getPreferredSize() {
    myDsmTable.updateCache();
    return new Dimension(myDsmTable.myCache.maxRowHeaderWidth + 1, myDsmTable.myCache.myTableSize + 1);
  }

  @Override
  protected void paintComponent(final Graphics graphics) {

    Graphics2D g = (Graphics2D)graphics;

    myDsmTable.updateCache();
    myDsmTable.acceptNodes(new PaintRowHeaderVisitor<>(myDsmTable, g));
    paintExpandedRowHint(g);
  }

  @Override
  protected void processMouseEvent(final MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      // Focus goes to the table once pending focus changes settle, so keyboard actions act on it
      // after a header click.
      IdeFocusManager.getGlobalInstance().doWhenFocusSettlesDown(() -> IdeFocusManager.getGlobalInstance().requestFocus(myDsmTable, true));
    }
    // The handler runs before the superclass, so listeners see an event the handler has already
    // consumed.
    myMouseHandler.processMouseEvent(e);
    super.processMouseEvent(e);
  }

  @Override
  protected void processMouseMotionEvent(final MouseEvent e) {
    super.processMouseMotionEvent(e);
    myMouseHandler.processMouseMotionEvent(e);
  }

  void showRowHint(TreeNode<N> node) {
    TreeNode<N> oldNode = myHintNode;
    // Setting the same node again, or a collapsed one while none is shown, causes no repaint.
    myHintNode = myDsmTable.isExpanded(node) ? node : null;
    if (myHintNode != oldNode) {
      myDsmTable.update();
    }
  }

  @Nullable
  TreeNode<N> locateRow(final int x, final int y) {
    if (y < 0) return null;
    // Each row is one box high, so with a box size of 20 a y of 45 falls in row 2.
    int rowNumber = y / myDsmTable.myBoxSize;
    TreeNode<N> node = null;
    if (rowNumber < myDsmTable.myCache.myRows.size()) {
      node = myDsmTable.myCache.myRows.get(rowNumber);
      // walk up from the row's leaf to the header cell that contains the point
      for (; node != null; node = node.getParent()) {
        Rectangle r = myDsmTable.myCache.rowHeaderBounds.get(node);
        if (r != null && r.contains(x, y)) {
          return node;
        }
      }
    }
    return node;
  }

  @Override
  public String getToolTipText(final MouseEvent event) {
    myDsmTable.updateCache();
    TreeNode<N> node = locateRow(event.getX(), event.getY());
    if (node == null) return null;
    String name = node.getFullName();
    // A tooltip is shown only when the full name adds something beyond the short name, and it is
    // XML-escaped because Swing may render it as HTML.
    return name != null && !name.equals(node.getShortName()) ? StringUtil.escapeXmlEntities(name) : null;
  }

  @Override
  public void uiDataSnapshot(@NotNull DataSink sink) {
    // Data requests on the header are answered with the table's data.
    DataSink.uiDataSnapshot(sink, myDsmTable);
  }

  private void paintExpandedRowHint(final Graphics2D g) {
    if (myHintNode == null) return;
    Rectangle r = myDsmTable.myCache.rowHeaderBounds.get(myHintNode);
    if (r == null) return;
    FontMetrics fontMetrics = g.getFontMetrics();
    String shortName = myHintNode.getShortName();
    int stringWidth = fontMetrics.stringWidth(shortName);
    // Room for the text plus two header-width squares and a 2-pixel margin; for a width of 20 and
    // text 100 wide this is 142, and a header already that tall needs no hint.
    int newHeight = stringWidth + 2 + r.width + r.width;
    if (r.height >= newHeight) return;

    g.setPaint(myDsmTable.getHeaderBg(myHintNode));
    // The fill starts just above the bottom of the top square so it joins the existing header cell
    // without a seam.
    g.fillRect(r.x, r.y + r.width - 1, r.width, newHeight - r.width + 1);
    g.setPaint(DsmTableConstants.COLOR_GRID_COLOR);
    g.drawRect(r.x, r.y, r.width, newHeight);

    AffineTransform oldTransform = g.getTransform();
    g.translate(r.x, r.y + r.width);
    // After this rotation text runs downward, so the name reads along the column.
    g.rotate(Math.PI/2);

    PaintRowHeaderVisitor.paintRowIcon(myHintNode, 0, -r.width, r.width, myDsmTable, g);
    UISettings.setupAntialiasing(g);
    g.setPaint(myDsmTable.getHeaderFg(myHintNode));
    int y = (r.width - fontMetrics.getHeight()) / 2 + fontMetrics.getDescent();
    g.drawString(shortName, r.width, -y);
    // The saved transform is restored so later painting on this graphics is not rotated.
    g.setTransform(oldTransform);
  }
}
