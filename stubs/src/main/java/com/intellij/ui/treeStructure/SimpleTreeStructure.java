// Stand-in for the host's tree structure of simple nodes: the root and each node's children (with their parent set).
package com.intellij.ui.treeStructure;

public abstract class SimpleTreeStructure {
  public abstract Object getRootElement();

  public Object[] getChildElements(Object element) {
    SimpleNode node = (SimpleNode)element;
    SimpleNode[] children = node.getChildren();
    for (SimpleNode child : children) if (child.getParent() == null) child.setParent(node);
    return children;
  }
}
