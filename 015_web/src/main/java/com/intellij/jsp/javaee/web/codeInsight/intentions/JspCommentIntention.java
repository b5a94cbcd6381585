/*
 * Intention that replaces an HTML comment in a JSP file with a JSP comment. It is available only
 * when the file's base-language tree is HTML and the caret is inside an XmlComment of that tree.
 * invoke looks the comment up again and swaps its whole text range for the same text wrapped in
 * "<%--" and "--%>".
 */
package com.intellij.jsp.javaee.web.codeInsight.intentions;

import com.intellij.codeInsight.intention.AbstractIntentionAction;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlComment;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JspCommentIntention extends AbstractIntentionAction {
  @Override
  public boolean isAvailable(@NotNull final Project project, final Editor editor, final PsiFile file) {
    return getXmlComment(editor, file) != null;
  }

  @Nullable
  private static XmlComment getXmlComment(final Editor editor, final PsiFile file) {
    final JspFile jspFile = JspPsiUtil.getJspFile(file);
    if (jspFile != null) {
      // The HTML comment lives in the base-language tree, not in the JSP tree, so the lookup must
      // use this root.
      final PsiFile psiFile = jspFile.getBaseLanguageRoot();
      if (psiFile.getLanguage().equals(HTMLLanguage.INSTANCE)) {
        // findElementAt may return null at the caret. Then getParentOfType yields null, and the
        // intention is unavailable.
        final PsiElement element = psiFile.findElementAt(editor.getCaretModel().getOffset());
        return PsiTreeUtil.getParentOfType(element, XmlComment.class, false);
      }
    }
    return null;
  }

  @Override
  @NotNull
  public String getText() {
    return JavaeeJspBundle.message("replace.with.jsp.comment.intention");
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file) throws IncorrectOperationException {
    final XmlComment comment = getXmlComment(editor, file);
    if (comment != null) {
      // Read before the write command so only the inner text is carried over. If it is " x ", the
      // document receives "<%-- x --%>".
      final String text = comment.getCommentText();
      WriteCommandAction.writeCommandAction(project, file).run(() -> {
        // The range covers the whole comment including its delimiters, so the old HTML markers are
        // removed as well.
        final TextRange range = comment.getTextRange();
        editor.getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), "<%--" + text + "--%>");
      });
    }
  }
}
