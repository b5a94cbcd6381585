// Stand-in for the host's editor edits at the caret.
package com.intellij.openapi.editor;

public final class EditorModificationUtil {
  private EditorModificationUtil() {
  }

  public static int insertStringAtCaret(Editor editor, String s) {
    return insertStringAtCaret(editor, s, false, true);
  }

  public static int insertStringAtCaret(Editor editor, String s, boolean toProcessOverwriteMode) {
    return insertStringAtCaret(editor, s, toProcessOverwriteMode, true);
  }

  public static int insertStringAtCaret(Editor editor, String s, boolean toProcessOverwriteMode, boolean toMoveCaret) {
    return insertStringAtCaret(editor, s, toProcessOverwriteMode, toMoveCaret, s.length());
  }

  public static int insertStringAtCaret(Editor editor, String s, boolean toProcessOverwriteMode, int caretShift) {
    return insertStringAtCaret(editor, s, toProcessOverwriteMode, true, caretShift);
  }

  /** Inserts the text at the caret (there is no overwrite mode here) and moves the caret by caretShift; gives the caret offset. */
  public static int insertStringAtCaret(Editor editor, String s, boolean toProcessOverwriteMode, boolean toMoveCaret, int caretShift) {
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, s);
    if (toMoveCaret) editor.getCaretModel().moveToOffset(offset + caretShift);
    return editor.getCaretModel().getOffset();
  }
}
