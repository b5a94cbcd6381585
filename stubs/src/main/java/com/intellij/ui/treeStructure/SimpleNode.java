// Stand-in for the host's simple tree node: children, a presentation, its parent, and equality by given objects.
package com.intellij.ui.treeStructure;

import com.intellij.ide.projectView.PresentationData;

import javax.swing.Icon;
import java.util.Arrays;

public abstract class SimpleNode {
  public static final SimpleNode[] NO_CHILDREN = new SimpleNode[0];

  private final PresentationData presentation = new PresentationData();
  private SimpleNode parent;

  protected SimpleNode() {
  }

  protected SimpleNode(SimpleNode parent) {
    this.parent = parent;
  }

  public abstract SimpleNode[] getChildren();

  public boolean isAlwaysLeaf() {
    return false;
  }

  public SimpleNode getParent() {
    return parent;
  }

  public void setParent(SimpleNode parent) {
    this.parent = parent;
  }

  public PresentationData getTemplatePresentation() {
    return presentation;
  }

  public PresentationData getPresentation() {
    return presentation;
  }

  public void setIcon(Icon icon) {
    presentation.setIcon(icon);
  }

  /** The objects that make two nodes of one class equal; null: only the node itself. */
  public Object[] getEqualityObjects() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    Object[] mine = getEqualityObjects();
    return mine != null && o != null && o.getClass() == getClass() && Arrays.equals(mine, ((SimpleNode)o).getEqualityObjects());
  }

  @Override
  public int hashCode() {
    Object[] mine = getEqualityObjects();
    return mine == null ? System.identityHashCode(this) : Arrays.hashCode(mine);
  }

  @Override
  public String toString() {
    return presentation.getText();
  }
}
