// Stand-in for the host's XML tag implementation: plain data built by a test. Its text is made of leaves:
// the start ("<name"), the attributes, ">" or "/>", the body, and "</name>". Namespaces come from xmlns attributes.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.xml.XmlElementDescriptor;

import java.util.ArrayList;
import java.util.List;

public class XmlTagImpl extends PsiElementBase implements XmlTag {
  private final String name;
  private final String emptyEnd;
  private final String openEnd;
  private final String endText;
  private PsiElementBase startEnd;
  private PsiElementBase endTag;
  private XmlElementDescriptor descriptor;

  public XmlTagImpl(String name) {
    this(name, "<" + name, "/>");
  }

  /** A tag written with its own start text and the text that closes it when it has no body. */
  public XmlTagImpl(String name, String startText, String emptyEnd) {
    this(name, startText, emptyEnd, ">", "</" + name + ">");
  }

  /** A tag with its own delimiters: start, end without a body, end of the start before a body, end after a body. */
  public XmlTagImpl(String name, String startText, String emptyEnd, String openEnd, String endText) {
    this.name = name;
    this.emptyEnd = emptyEnd;
    this.openEnd = openEnd;
    this.endText = endText;
    super.add(new PsiElementBase(startText));
    startEnd = new Token(emptyEnd, com.intellij.psi.xml.XmlElementType.XML_EMPTY_ELEMENT_END);
    super.add(startEnd);
  }

  public XmlTagImpl addAttribute(XmlAttribute attribute) {
    addChild(indexOfChild(startEnd), attribute);
    return this;
  }

  /** Appends a body child; a tag with no body gets "&gt;" and an end tag first. */
  public XmlTagImpl addValue(PsiElement child) {
    if (endTag == null) {
      int index = indexOfChild(startEnd);
      removeChild(startEnd);
      startEnd = new Token(openEnd, com.intellij.psi.xml.XmlElementType.XML_TAG_END);
      addChild(index, startEnd);
      endTag = new PsiElementBase(endText);
      super.add(endTag);
    }
    addChild(indexOfChild(endTag), child);
    return this;
  }

  public void setDescriptor(XmlElementDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getLocalName() {
    return name.substring(name.indexOf(':') + 1);
  }

  @Override
  public String getNamespacePrefix() {
    int colon = name.indexOf(':');
    return colon < 0 ? "" : name.substring(0, colon);
  }

  @Override
  public String getNamespace() {
    String prefix = getNamespacePrefix();
    String attribute = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
    for (PsiElement e = this; e instanceof XmlTag; e = e.getParent()) {
      String uri = ((XmlTag)e).getAttributeValue(attribute);
      if (uri != null) return uri;
    }
    return "";
  }

  @Override
  public String getPrefixByNamespace(String namespace) {
    for (PsiElement e = this; e instanceof XmlTag; e = e.getParent()) {
      for (XmlAttribute attribute : ((XmlTag)e).getAttributes()) {
        String attributeName = attribute.getName();
        if (namespace.equals(attribute.getValue())) {
          if (attributeName.equals("xmlns")) return "";
          if (attributeName.startsWith("xmlns:")) return attributeName.substring("xmlns:".length());
        }
      }
    }
    return null;
  }

  @Override
  public XmlAttribute[] getAttributes() {
    List<XmlAttribute> list = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof XmlAttribute) list.add((XmlAttribute)child);
    return list.toArray(new XmlAttribute[0]);
  }

  @Override
  public XmlAttribute getAttribute(String name) {
    for (XmlAttribute attribute : getAttributes()) if (attribute.getName().equals(name)) return attribute;
    return null;
  }

  @Override
  public String getAttributeValue(String name) {
    XmlAttribute attribute = getAttribute(name);
    return attribute == null ? null : attribute.getValue();
  }

  private List<XmlTagChild> valueChildren() {
    List<XmlTagChild> list = new ArrayList<>();
    if (endTag == null) return list;
    PsiElement[] children = getChildren();
    for (int i = indexOfChild(startEnd) + 1; i < indexOfChild(endTag); i++) {
      if (children[i] instanceof XmlTagChild) list.add((XmlTagChild)children[i]);
    }
    return list;
  }

  @Override
  public XmlTagValue getValue() {
    return new XmlTagValue() {
      @Override
      public XmlTagChild[] getChildren() {
        return valueChildren().toArray(new XmlTagChild[0]);
      }

      @Override
      public String getText() {
        StringBuilder sb = new StringBuilder();
        for (XmlTagChild child : valueChildren()) sb.append(child.getText());
        return sb.toString();
      }
    };
  }

  @Override
  public boolean isEmpty() {
    return endTag == null;
  }

  @Override
  public void collapseIfEmpty() {
    if (endTag == null || !valueChildren().isEmpty()) return;
    int index = indexOfChild(startEnd);
    removeChild(startEnd);
    removeChild(endTag);
    endTag = null;
    startEnd = new Token(emptyEnd, com.intellij.psi.xml.XmlElementType.XML_EMPTY_ELEMENT_END);
    addChild(index, startEnd);
  }

  @Override
  public XmlElementDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor)visitor).visitXmlTag(this);
    else visitor.visitElement(this);
  }

  /** The token that ends the start tag. */
  private static final class Token extends PsiElementBase implements com.intellij.psi.xml.XmlToken {
    private final com.intellij.psi.tree.IElementType type;

    private Token(String text, com.intellij.psi.tree.IElementType type) {
      super(text);
      this.type = type;
    }

    @Override
    public com.intellij.psi.tree.IElementType getTokenType() {
      return type;
    }
  }
}
