// Stand-in for the host's common tail types.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;

public final class TailTypes {
  private TailTypes() {
  }

  public static TailType charType(char c) {
    return new TailType() {
      @Override
      public int processTail(Editor editor, int tailOffset) {
        return insertChar(editor, tailOffset, c);
      }

      @Override
      public String toString() {
        return "CharTailType:'" + c + "'";
      }
    };
  }

  public static TailType dotType() {
    return charType('.');
  }
}
