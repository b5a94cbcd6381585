// Stand-in for the host's gutter marker with related items: the element it stands on, its icon and tooltip (nothing drawn).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public class RelatedItemLineMarkerInfo<T extends PsiElement> {
  private final T element;
  private final Icon icon;
  private final String tooltip;

  public RelatedItemLineMarkerInfo(T element, Icon icon, String tooltip) {
    this.element = element;
    this.icon = icon;
    this.tooltip = tooltip;
  }

  public T getElement() {
    return element;
  }

  public Icon getIcon() {
    return icon;
  }

  public String getLineMarkerTooltip() {
    return tooltip;
  }
}
