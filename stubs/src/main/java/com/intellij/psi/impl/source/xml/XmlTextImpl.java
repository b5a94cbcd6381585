// Stand-in for the host's XML text implementation: a leaf of text.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlText;

public class XmlTextImpl extends PsiElementBase implements XmlText {
  public XmlTextImpl(String text) {
    super(text);
  }

  @Override
  public String getValue() {
    return getText();
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor)visitor).visitXmlText(this);
    else visitor.visitElement(this);
  }
}
