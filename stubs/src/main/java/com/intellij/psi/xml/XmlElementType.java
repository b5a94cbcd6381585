// Stand-in for the host's XML element and token types used by callers.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlElementType {
  /** The "&gt;" that ends a start tag with a body. */
  IElementType XML_TAG_END = new IElementType("XML_TAG_END", null);
  /** The "/&gt;" that ends a tag with no body. */
  IElementType XML_EMPTY_ELEMENT_END = new IElementType("XML_EMPTY_ELEMENT_END", null);
}
