package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DsmRowHeaderTest {
  private static final int BOX = 20;
  private final TreeNode<String> box = new TreeNode<>("Box", "Box<T>");
  private final TreeNode<String> a2 = new TreeNode<>("A2", "A2");
  private final TreeNode<String> a = new TreeNode<String>("a", "a").add(box, a2);
  private final TreeNode<String> b = new TreeNode<String>("b", "b").add(new TreeNode<>("B1", "B1"));
  private final TreeNode<String> c = new TreeNode<>("C", "C");
  private DsmTableImpl<String> table;
  private RowHeaderView<String> view;

  @BeforeEach
  void build() {
    // rows while collapsed: a (0), b (1), C (2)
    table = new DsmTableImpl<>(new DsmTreeStructure<>(new TreeNode<String>("root", "").add(a, b, c)), BOX);
    view = (RowHeaderView<String>)table.getRowHeader();
    view.setSize(view.getPreferredSize());
  }

  private MouseEvent event(int id, int x, int y, int modifiers, int clicks, boolean popup, int button) {
    return new MouseEvent(view, id, 0, modifiers, x, y, clicks, popup, button);
  }

  private void press(int x, int y, int modifiers) {
    view.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, x, y, modifiers | InputEvent.BUTTON1_DOWN_MASK, 1, false, MouseEvent.BUTTON1));
  }

  private BufferedImage paint() {
    view.setSize(view.getPreferredSize().width, 120);
    BufferedImage image = new BufferedImage(view.getWidth(), 120, BufferedImage.TYPE_INT_RGB);
    view.paint(image.createGraphics());
    return image;
  }

  private List<TreeNode<String>> rows() {
    table.updateCache();
    return table.myCache.myRows;
  }

  @Test
  void paintsHeadersTooltipsAndTheHintOfAnExpandedGroup() {
    Dimension size = view.getPreferredSize();
    assertEquals(3 * BOX + 1, size.height);
    assertTrue(size.width > 2 * BOX, "room for box, icon and name");
    BufferedImage image = paint();
    assertEquals(DsmTableConstants.COLOR_GRID_COLOR.getRGB(), image.getRGB(0, 0));
    assertEquals(table.getHeaderBg(c).getRGB(), image.getRGB(size.width - 5, 2 * BOX + 1));

    press(5, 5, 0); // the box of "a": expands it; rows Box<T>, A2, b, C
    press(5, 30, 0); // the strip of "a": selects its rows and shows its name as a hint below the strip
    BufferedImage hinted = paint();

    assertEquals(List.of(box, a2, b, c), rows());
    assertEquals(table.getHeaderBg(a).getRGB(), hinted.getRGB(2, 2 * BOX + 5), "the hint overlays the row of b");
    assertNotEquals(table.getHeaderBg(a).getRGB(), table.getHeaderBg(b).getRGB());
    assertEquals("a.Box&lt;T&gt;", view.getToolTipText(event(MouseEvent.MOUSE_MOVED, 50, 5, 0, 0, false, 0)));
    assertNull(view.getToolTipText(event(MouseEvent.MOUSE_MOVED, 50, 3 * BOX + 5, 0, 0, false, 0)), "short name == full name");
  }

  @Test
  void pressesAndDragsOnTheRowHeaderExpandAndSelectRows() {
    press(5, 5, 0);
    press(50, 2 * BOX + 5, 0); // b
    press(50, 3 * BOX + 5, InputEvent.SHIFT_DOWN_MASK); // .. C
    assertTrue(table.mySelectionModel.isSelected(b) && table.mySelectionModel.isSelected(c));
    press(50, 5, InputEvent.CTRL_DOWN_MASK); // + Box<T>
    assertTrue(table.mySelectionModel.isSelected(box) && table.mySelectionModel.isSelected(c));
    view.dispatchEvent(event(MouseEvent.MOUSE_DRAGGED, 50, BOX + 5, InputEvent.BUTTON1_DOWN_MASK, 0, false, MouseEvent.BUTTON1));
    assertTrue(table.mySelectionModel.isSelected(a2), "the drag stretches the last selection to A2");
    assertEquals(2, table.mySelectionModel.getSelections().size());

    press(5, 5, 0); // the box of "a" again
    assertEquals(List.of(a, b, c), rows());
  }

  @Test
  void popupTriggersConsumedEventsAndOtherButtons() {
    press(50, 5, 0); // a
    MouseEvent consumed = event(MouseEvent.MOUSE_PRESSED, 50, BOX + 5, InputEvent.BUTTON1_DOWN_MASK, 1, false, MouseEvent.BUTTON1);
    consumed.consume();
    view.dispatchEvent(consumed);
    view.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, 50, BOX + 5, InputEvent.BUTTON2_DOWN_MASK, 1, false, MouseEvent.BUTTON2));
    assertFalse(table.mySelectionModel.isSelected(b), "consumed and non-popup second-button presses are ignored");

    // With Ctrl, a popup trigger keeps the selection only when it hits a selected node.
    view.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, 50, BOX + 5, InputEvent.CTRL_DOWN_MASK, 1, true, MouseEvent.BUTTON3));
    assertTrue(table.mySelectionModel.isSelected(b));
    assertFalse(table.mySelectionModel.isSelected(a));
    press(50, 2 * BOX + 5, InputEvent.CTRL_DOWN_MASK);
    view.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, 50, 2 * BOX + 5, InputEvent.CTRL_DOWN_MASK, 1, true, MouseEvent.BUTTON3));
    assertTrue(table.mySelectionModel.isSelected(b) && table.mySelectionModel.isSelected(c));
  }

  @Test
  void matrixPressesSelectCellsAndRowsAndDoubleClicksExpand() {
    DsmSelectionModelImpl<String> selection = table.mySelectionModel;
    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 2 * BOX + 5, 5, 1, false, MouseEvent.BUTTON1)); // (a, C)
    assertEquals("cells 0..0 x 2..2", selection.getSelections().get(0).toString());
    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_DRAGGED, 0, 0, BOX + 5, 2 * BOX + 5, 0, false, MouseEvent.BUTTON1)); // (C, b)
    assertEquals("cells 0..2 x 1..2", selection.getSelections().get(0).toString());

    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, BOX + 5, BOX + 5, 1, false, MouseEvent.BUTTON1)); // (b, b)
    assertEquals("rows 1..1", selection.getSelections().toString().replaceAll("[\\[\\]]", ""));

    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, BOX + 5, 2, false, MouseEvent.BUTTON1)); // (b, a)
    assertEquals(List.of(box, a2, b.getChildren()[0], c), rows(), "a double click expands row and column");
  }
}
