// Stand-in for the host's XML smart enter: completes the tag (and attribute) the caret ends: closing quote, ">" or
// "/>", and an end tag unless the tag's descriptor says it is empty. The text goes in at the caret.
package com.intellij.codeInsight.completion;

import com.intellij.lang.SmartEnterProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

public class XmlSmartEnterProcessor extends SmartEnterProcessor {
  @Override
  public boolean process(Project project, Editor editor, PsiFile psiFile) {
    int caret = editor.getCaretModel().getOffset();
    PsiElement atCaret = psiFile.findElementAt(caret > 0 ? caret - 1 : caret);
    XmlTag tag = PsiTreeUtil.getParentOfType(atCaret, XmlTag.class, false);
    if (tag == null) return false;
    XmlAttribute attr = PsiTreeUtil.getParentOfType(atCaret, XmlAttribute.class, false);
    boolean emptyTag = tag.getDescriptor() != null && tag.getDescriptor().getContentType() == XmlElementDescriptor.CONTENT_TYPE_EMPTY;
    String text = getClosingPart(attr, tag, emptyTag);
    if (!emptyTag && shouldInsertClosingTag(attr, tag)) text += "</" + tag.getName() + ">";
    editor.getDocument().insertString(caret, text);
    editor.getCaretModel().moveToOffset(caret + text.length());
    return true;
  }

  protected String getClosingPart(XmlAttribute attr, XmlTag tagAtCaret, boolean emptyTag) {
    return (attr != null ? getClosingQuote(attr) : "") + (emptyTag ? "/>" : ">");
  }

  /** The quote that opens the attribute's value when the value is not closed yet, else "". */
  protected String getClosingQuote(XmlAttribute attr) {
    String text = attr.getText();
    int eq = text.indexOf('=');
    String value = eq < 0 ? "" : text.substring(eq + 1);
    if (value.isEmpty()) return "";
    char quote = value.charAt(0);
    if (quote != '"' && quote != '\'') return "";
    return value.length() > 1 && value.charAt(value.length() - 1) == quote ? "" : String.valueOf(quote);
  }

  protected boolean shouldInsertClosingTag(XmlAttribute attr, XmlTag tagAtCaret) {
    return true;
  }
}
