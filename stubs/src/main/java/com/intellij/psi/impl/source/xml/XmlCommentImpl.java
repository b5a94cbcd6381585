// Stand-in for the host's XML comment implementation: "<!--", the comment text, "-->".
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlComment;

public class XmlCommentImpl extends PsiElementBase implements XmlComment {
  private final PsiElementBase text;

  public XmlCommentImpl(String commentText) {
    text = new PsiElementBase(commentText);
    add(new PsiElementBase("<!--"), text, new PsiElementBase("-->"));
  }

  @Override
  public String getCommentText() {
    return text.getText();
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor)visitor).visitXmlComment(this);
    else visitor.visitElement(this);
  }
}
