// Stand-in for the host's PSI document manager (a project service). The PSI here is built by hand, not parsed from the
// document, so committing a document has nothing to reparse.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
  private final Project project;

  public PsiDocumentManager(Project project) {
    this.project = project;
  }

  public static PsiDocumentManager getInstance(Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  public void commitDocument(Document document) {
  }

  public void commitAllDocuments() {
  }

  private final java.util.Map<com.intellij.openapi.editor.Document, PsiFile> psiFiles = new java.util.IdentityHashMap<>();

  /** The document of the PSI file's virtual file (read from disk), or null. */
  public synchronized com.intellij.openapi.editor.Document getDocument(PsiFile file) {
    com.intellij.openapi.vfs.VirtualFile virtualFile = file.getVirtualFile();
    com.intellij.openapi.editor.Document document =
      virtualFile == null ? null : com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(virtualFile);
    if (document != null) psiFiles.put(document, file);
    return document;
  }

  /** Brings the PSI's changes into the document: the document takes the PSI file's text. */
  public synchronized void doPostponedOperationsAndUnblockDocument(com.intellij.openapi.editor.Document document) {
    PsiFile file = psiFiles.get(document);
    if (file != null && !file.getText().equals(document.getText())) {
      document.replaceString(0, document.getTextLength(), file.getText());
    }
  }
}
