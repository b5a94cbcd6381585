/*
 * Adjusts XML smart-enter for JSP directives. Completing an attribute of a directive closes its
 * quote and appends "%>". A caret on a directive adds no closing part. No closing tag is ever
 * inserted for a directive. Any other tag falls through to the XML behaviour.
 */
package com.intellij.jsp.javaee.web.codeInsight.completion;

import com.intellij.codeInsight.completion.XmlSmartEnterProcessor;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

public final class JspSmartEnterProcessor extends XmlSmartEnterProcessor{
  @Override
  protected String getClosingPart(@Nullable final XmlAttribute attr, final XmlTag tagAtCaret, final boolean emptyTag) {
    if (attr != null) {
      final XmlTag tag = attr.getParent();
      if (tag instanceof JspDirective) {
        // For example, an unfinished double-quoted attribute in a directive is closed with the
        // quote and then "%>".
        return getClosingQuote(attr) + "%>";
      }
    }
    if (tagAtCaret instanceof JspDirective) {
      // The directive itself adds nothing here. The attribute branch above is the one that
      // produces "%>".
      return "";
    }
    return super.getClosingPart(attr, tagAtCaret, emptyTag);
  }

  /**
   * Returns false for every caret and comma offset.
   */
  protected boolean shouldAfterWrapTextWithTag(final int caretOffset, final int commaOffset) {
    return false;
  }

  @Override
  protected boolean shouldInsertClosingTag(@Nullable final XmlAttribute attr, final XmlTag tagAtCaret) {
    if (attr != null) {
      final XmlTag tag = attr.getParent();
      if (tag instanceof JspDirective) {
        return false;
      }
    }
    if (tagAtCaret instanceof JspDirective) {
      return false;
    }
    return super.shouldInsertClosingTag(attr, tagAtCaret);
  }
}
