// Stand-in for the host's "collapse empty tag" intention and fix: the body is removed and <a></a> becomes <a/>.
package com.intellij.xml.util;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;

public class CollapseTagIntention implements LocalQuickFix, IntentionAction {
  @Override
  public String getText() {
    return "Collapse empty tag";
  }

  @Override
  public String getFamilyName() {
    return getText();
  }

  private static XmlTag tagAtCaret(Editor editor, PsiFile file) {
    return PsiTreeUtil.getParentOfType(file.findElementAt(editor.getCaretModel().getOffset()), XmlTag.class, false);
  }

  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    XmlTag tag = tagAtCaret(editor, file);
    return tag != null && !tag.isEmpty() && tag.getValue().getChildren().length == 0;
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
    XmlTag tag = tagAtCaret(editor, file);
    if (tag != null) collapse(tag);
  }

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    if (descriptor.getPsiElement() instanceof XmlTag) collapse((XmlTag)descriptor.getPsiElement());
  }

  private static void collapse(XmlTag tag) {
    for (XmlTagChild child : tag.getValue().getChildren()) child.delete();
    tag.collapseIfEmpty();
  }
}
