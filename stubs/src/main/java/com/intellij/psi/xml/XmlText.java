// Stand-in for the host's XML text.
package com.intellij.psi.xml;

public interface XmlText extends XmlTagChild {
  String getValue();
}
