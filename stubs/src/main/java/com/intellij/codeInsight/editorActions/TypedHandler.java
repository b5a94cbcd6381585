// Stand-in for the host's typing handler: only the step over a closing bracket.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;

public final class TypedHandler {
  private TypedHandler() {
  }

  /** When the same closing char is already at the caret, the caret steps over it instead of typing another one. */
  public static boolean handleRParen(Editor editor, FileType fileType, char charTyped) {
    int offset = editor.getCaretModel().getOffset();
    CharSequence text = editor.getDocument().getCharsSequence();
    if (offset < text.length() && text.charAt(offset) == charTyped) {
      editor.getCaretModel().moveToOffset(offset + 1);
      return true;
    }
    return false;
  }
}
