// Stand-in for the host's group header of a popup list: a separator with a caption.
package com.intellij.ui;

import java.awt.Insets;

public class GroupHeaderSeparator extends SeparatorWithText {
  private boolean hideLine;

  public GroupHeaderSeparator(Insets labelInsets) {
  }

  public void setHideLine(boolean hideLine) {
    this.hideLine = hideLine;
  }
}
