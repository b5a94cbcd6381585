// Stand-in for the host's XML tag child (text, tag, comment in a tag body).
package com.intellij.psi.xml;

public interface XmlTagChild extends XmlElement {
}
