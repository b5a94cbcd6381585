// Stand-in for the host's XML attribute.
package com.intellij.psi.xml;

public interface XmlAttribute extends XmlElement {
  String getName();

  /** The value without quotes. */
  String getValue();

  /** The value as written (quotes included), when the attribute has one. */
  default XmlAttributeValue getValueElement() {
    for (com.intellij.psi.PsiElement child : getChildren()) if (child instanceof XmlAttributeValue) return (XmlAttributeValue)child;
    return null;
  }

  @Override
  XmlTag getParent();
}
