// Stand-in for the host's DOM attribute value: its text and the XML element that holds it.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlElement;

public interface GenericAttributeValue<T> extends GenericValue<T> {
  XmlElement getXmlElement();
}
