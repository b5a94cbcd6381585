// Stand-in for the host's XML tag.
package com.intellij.psi.xml;

import com.intellij.xml.XmlElementDescriptor;

public interface XmlTag extends XmlTagChild {
  String getName();

  String getLocalName();

  String getNamespacePrefix();

  /** The namespace URI the tag's prefix is bound to ("" when none). */
  String getNamespace();

  /** The prefix bound to the namespace here or in an enclosing tag, or null. */
  String getPrefixByNamespace(String namespace);

  XmlAttribute[] getAttributes();

  XmlAttribute getAttribute(String name);

  String getAttributeValue(String name);

  XmlTagValue getValue();

  /** True for a tag with no body (&lt;a/&gt;). */
  boolean isEmpty();

  /** Turns &lt;a&gt;&lt;/a&gt; with an empty body into &lt;a/&gt;. */
  void collapseIfEmpty();

  XmlElementDescriptor getDescriptor();
}
