// Stand-in for the host's presentable tree node: here only its coloured text fragment.
package com.intellij.ide.util.treeView;

import com.intellij.ui.SimpleTextAttributes;

public abstract class PresentableNodeDescriptor<E> {
  /** A piece of node text with its attributes. */
  public static class ColoredFragment {
    private final String text;
    private final SimpleTextAttributes attributes;

    public ColoredFragment(String text, SimpleTextAttributes attributes) {
      this.text = text;
      this.attributes = attributes;
    }

    public String getText() {
      return text;
    }

    public SimpleTextAttributes getAttributes() {
      return attributes;
    }

    @Override
    public String toString() {
      return text;
    }
  }
}
