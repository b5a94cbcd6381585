// Stand-in for the host's separator with a caption.
package com.intellij.ui;

import javax.swing.JComponent;

public class SeparatorWithText extends JComponent {
  private String caption;
  private boolean captionCentered = true;

  public void setCaptionCentered(boolean captionCentered) {
    this.captionCentered = captionCentered;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public String getCaption() {
    return caption;
  }
}
