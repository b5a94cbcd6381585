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
}
