// Stand-in for the FreeMarker plug-in's directive tag (<#if ...>, [#list ...], <@macro .../>): its first child is the
// opening bracket with the name ("<#if", or "<@" followed by the macro reference); then arguments, the closing ">" or
// "]" leaf (or "/>" when self-closed), the body, and the end tag starting with "</" or "[/".
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

import java.util.Set;

public class FtlXmlTag extends FtlCompositeElement {
  /** Directives that have a body and so an end tag. */
  private static final Set<String> WITH_BODY = Set.of("#if", "#list", "#items", "#macro", "#function", "#attempt", "#switch",
                                                      "#compress", "#escape", "#noescape", "#autoesc", "#noautoesc", "#outputformat");

  public FtlXmlTag(PsiElement... children) {
    super(children);
  }

  /** The name after the bracket: "#if", "@foo" (a macro call), "@" alone when no name follows yet. */
  public String getDirectiveTagName() {
    PsiElement first = getFirstChild();
    if (first == null) return "";
    String name = first.getText().substring(1);
    if ((name.equals("@") || name.equals("#")) && first.getNextSibling() instanceof FtlExpression) {
      name += first.getNextSibling().getText();
    }
    return name;
  }

  public boolean isOpeningTagClosed() {
    for (PsiElement child : getChildren()) {
      String text = child.getText();
      if (child.getFirstChild() == null && (text.equals(">") || text.equals("]") || text.equals("/>") || text.equals("/]"))) return true;
    }
    return false;
  }

  /** Self-closed (/> or /]) or with its end tag. */
  public boolean isClosed() {
    for (PsiElement child : getChildren()) {
      if (child == getFirstChild() || child.getFirstChild() != null) continue;
      String text = child.getText();
      if (text.equals("/>") || text.equals("/]") || text.startsWith("</") || text.startsWith("[/")) return true;
    }
    return false;
  }

  /** Directives with a body, and user macro calls. */
  public boolean needsClosing() {
    String name = getDirectiveTagName();
    return WITH_BODY.contains(name) || name.startsWith("@");
  }
}
