// Stand-in for the host's text attributes: a font type and colours.
package com.intellij.openapi.editor.markup;

import java.awt.Color;
import java.awt.Font;

public class TextAttributes {
  private Color foregroundColor;
  private int fontType = Font.PLAIN;

  public TextAttributes() {
  }

  public TextAttributes(Color foregroundColor, int fontType) {
    this.foregroundColor = foregroundColor;
    this.fontType = fontType;
  }

  public int getFontType() {
    return fontType;
  }

  public void setFontType(int fontType) {
    this.fontType = fontType;
  }
}
