// Stand-in for the host's logical-structure model presentation: adds the coloured text of a node.
package com.intellij.ide.structureView.logical.model;

import com.intellij.ide.presentation.PresentationProvider;
import com.intellij.ide.util.treeView.PresentableNodeDescriptor.ColoredFragment;

import java.util.List;

public abstract class LogicalModelPresentationProvider<T> extends PresentationProvider<T> {
  public List<ColoredFragment> getColoredText(T t) {
    return List.of();
  }
}
