// Stand-in for the host's editor: a document and a caret (no screen).
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public interface Editor extends com.intellij.openapi.util.UserDataHolder {
  Document getDocument();

  CaretModel getCaretModel();

  Project getProject();

  default boolean isDisposed() {
    return false;
  }

  /** The component the text is painted in (none with no screen). */
  default javax.swing.JComponent getContentComponent() {
    return null;
  }

  /** The file of the document, or null when it has none. */
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(getDocument());
  }
}
