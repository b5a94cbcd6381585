// Stand-in for the host's XML element descriptor: what a tag may hold.
package com.intellij.xml;

public interface XmlElementDescriptor {
  int CONTENT_TYPE_UNKNOWN = -1;
  int CONTENT_TYPE_EMPTY = 0;
  int CONTENT_TYPE_ANY = 1;

  String getName();

  int getContentType();
}
