// Stand-in for the host's XML attribute implementation: " name=" followed by the value as written (quotes included).
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

public class XmlAttributeImpl extends PsiElementBase implements XmlAttribute {
  private final String name;
  private final PsiElementBase valueElement;

  /** An attribute whose value is written as given, e.g. {@code "\"a.jsp\""} (an unclosed quote is kept as is). */
  public XmlAttributeImpl(String name, String writtenValue) {
    this.name = name;
    this.valueElement = new XmlAttributeValueImpl(writtenValue);
    add(new PsiElementBase(" " + name + "="), valueElement);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getValue() {
    String text = valueElement.getText();
    if (!text.isEmpty() && (text.charAt(0) == '"' || text.charAt(0) == '\'')) {
      text = text.length() > 1 && text.charAt(text.length() - 1) == text.charAt(0) ? text.substring(1, text.length() - 1) : text.substring(1);
    }
    return text;
  }

  @Override
  public XmlTag getParent() {
    return (XmlTag)super.getParent();
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor)visitor).visitXmlAttribute(this);
    else visitor.visitElement(this);
  }
}
