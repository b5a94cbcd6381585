// Stand-in for the host's tail type: what completion adds after an inserted item.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;

public abstract class TailType {
  /** Adds the tail at the offset; gives the offset after it. */
  public abstract int processTail(Editor editor, int tailOffset);

  /** Puts the char at the offset (or steps over the same char already there) and moves the caret after it. */
  public static int insertChar(Editor editor, int tailOffset, char c) {
    CharSequence text = editor.getDocument().getCharsSequence();
    if (tailOffset >= text.length() || text.charAt(tailOffset) != c) {
      editor.getDocument().insertString(tailOffset, String.valueOf(c));
    }
    editor.getCaretModel().moveToOffset(tailOffset + 1);
    return tailOffset + 1;
  }
}
