// Stand-in for the host's XML attribute value element (the value as written, quotes included).
package com.intellij.psi.xml;

public interface XmlAttributeValue extends XmlElement {
}
