// Stand-in for the host's XML tag value: the children of a tag body.
package com.intellij.psi.xml;

public interface XmlTagValue {
  XmlTagChild[] getChildren();

  String getText();
}
