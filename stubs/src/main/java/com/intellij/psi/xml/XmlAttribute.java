// Stand-in for the host's XML attribute.
package com.intellij.psi.xml;

public interface XmlAttribute extends XmlElement {
  String getName();

  /** The value without quotes. */
  String getValue();

  @Override
  XmlTag getParent();
}
