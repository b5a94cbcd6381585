// Stand-in for the host's XML comment.
package com.intellij.psi.xml;

public interface XmlComment extends XmlTagChild {
  /** The text between the comment delimiters. */
  String getCommentText();
}
