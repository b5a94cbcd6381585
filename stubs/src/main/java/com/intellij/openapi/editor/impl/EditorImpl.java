// Stand-in for the host's editor implementation: a document and a caret offset, no screen.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class EditorImpl extends com.intellij.openapi.util.UserDataHolderBase implements Editor {
  private final Project project;
  private final Document document;
  private int caret;
  private final CaretModel caretModel = new CaretModel() {
    @Override
    public int getOffset() {
      return caret;
    }

    @Override
    public void moveToOffset(int offset) {
      caret = Math.max(0, Math.min(offset, document.getTextLength()));
    }
  };

  private final EditorComponentImpl component = new EditorComponentImpl(this);
  private final javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(component);
  private com.intellij.openapi.editor.EditorKind editorKind = com.intellij.openapi.editor.EditorKind.MAIN_EDITOR;
  private boolean paintingSuppressed;

  /** The component the text is painted in, inside the editor's scroll pane. */
  public EditorComponentImpl getContentComponent() {
    return component;
  }

  public javax.swing.JComponent getComponent() {
    return scrollPane;
  }

  public javax.swing.JScrollPane getScrollPane() {
    return scrollPane;
  }

  public com.intellij.openapi.editor.EditorKind getEditorKind() {
    return editorKind;
  }

  public void setEditorKind(com.intellij.openapi.editor.EditorKind kind) {
    editorKind = kind;
  }

  /** While suppressed, the editor paints nothing (its picture comes from elsewhere). */
  public void suppressPainting(boolean suppress) {
    paintingSuppressed = suppress;
  }

  public boolean isPaintingSuppressed() {
    return paintingSuppressed;
  }

  public EditorImpl(Project project, Document document, int caretOffset) {
    this.project = project;
    this.document = document;
    this.caret = caretOffset;
  }

  @Override
  public Document getDocument() {
    return document;
  }

  @Override
  public CaretModel getCaretModel() {
    return caretModel;
  }

  @Override
  public Project getProject() {
    return project;
  }
}
