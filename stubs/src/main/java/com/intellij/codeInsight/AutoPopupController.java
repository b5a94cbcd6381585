// Stand-in for the host's completion auto-popup (a project service). There is no completion popup without a screen,
// so a request shows nothing.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFile;

public class AutoPopupController {
  public static AutoPopupController getInstance(Project project) {
    return project.getService(AutoPopupController.class);
  }

  public void scheduleAutoPopup(Editor editor) {
  }

  public void autoPopupMemberLookup(Editor editor, Condition<? super PsiFile> condition) {
  }
}
