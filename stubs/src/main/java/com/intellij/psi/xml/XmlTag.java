// Stand-in for the host's XML tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.xml.XmlElementDescriptor;

import java.util.ArrayList;
import java.util.List;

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

  default XmlTag[] getSubTags() {
    List<XmlTag> tags = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof XmlTag tag) tags.add(tag);
    return tags.toArray(new XmlTag[0]);
  }

  default XmlTag[] findSubTags(String name) {
    List<XmlTag> tags = new ArrayList<>();
    for (XmlTag tag : getSubTags()) if (tag.getName().equals(name)) tags.add(tag);
    return tags.toArray(new XmlTag[0]);
  }

  default XmlTag findFirstSubTag(String name) {
    XmlTag[] tags = findSubTags(name);
    return tags.length == 0 ? null : tags[0];
  }

  /** A new tag, not yet added anywhere, holding the body text if one is given. */
  default XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep) {
    XmlTagImpl tag = new XmlTagImpl(localName);
    if (bodyText != null) tag.addValue(new XmlTextImpl(bodyText));
    return tag;
  }

  /** Appends a child to the tag's body. */
  default PsiElement add(PsiElement element) {
    ((XmlTagImpl)this).addValue(element);
    return element;
  }
}
