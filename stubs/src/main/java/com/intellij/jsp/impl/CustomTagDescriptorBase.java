// Stand-in for the JSP plug-in's custom-tag (taglib tag) descriptor: a name and a body-content type (plain data).
package com.intellij.jsp.impl;

import com.intellij.xml.XmlElementDescriptor;

public class CustomTagDescriptorBase implements XmlElementDescriptor {
  private final String name;
  private final int contentType;

  public CustomTagDescriptorBase(String name, int contentType) {
    this.name = name;
    this.contentType = contentType;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public int getContentType() {
    return contentType;
  }
}
