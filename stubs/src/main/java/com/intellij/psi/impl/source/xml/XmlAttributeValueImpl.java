// Stand-in for the host's XML attribute value implementation: a leaf with the value as written.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlAttributeValue;

public class XmlAttributeValueImpl extends PsiElementBase implements XmlAttributeValue {
  public XmlAttributeValueImpl(String writtenValue) {
    super(writtenValue);
  }
}
