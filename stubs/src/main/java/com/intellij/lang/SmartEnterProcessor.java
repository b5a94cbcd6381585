// Stand-in for the host's smart-enter processor (complete the current construct).
package com.intellij.lang;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class SmartEnterProcessor {
  public abstract boolean process(Project project, Editor editor, PsiFile psiFile);
}
