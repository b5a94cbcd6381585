// Stand-in for the host's XML PSI visitor.
package com.intellij.psi;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

public abstract class XmlElementVisitor extends PsiElementVisitor {
  public void visitXmlTag(XmlTag tag) {
    visitElement(tag);
  }

  public void visitXmlAttribute(XmlAttribute attribute) {
    visitElement(attribute);
  }

  public void visitXmlText(XmlText text) {
    visitElement(text);
  }

  public void visitXmlComment(XmlComment comment) {
    visitElement(comment);
  }
}
