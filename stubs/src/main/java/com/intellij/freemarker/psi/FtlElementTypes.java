// Stand-in for the FreeMarker plug-in's element types: the tokens the part names.
package com.intellij.freemarker.psi;

public interface FtlElementTypes {
  FtlTokenType EQ = new FtlTokenType("=");
  FtlTokenType END_MACRO_START = new FtlTokenType("</@");
  FtlTokenType IDENTIFIER = new FtlTokenType("IDENTIFIER");
  FtlTokenType MINUS = new FtlTokenType("-");
  FtlTokenType DIV = new FtlTokenType("/");
  FtlTokenType PERCENT = new FtlTokenType("%");
  FtlTokenType ASTERISK = new FtlTokenType("*");
  FtlTokenType EXCLAM = new FtlTokenType("!");
  FtlTokenType TEMPLATE_TEXT = new FtlTokenType("TEMPLATE_TEXT");
  FtlTokenType STRING_TEXT = new FtlTokenType("STRING_TEXT");
  FtlTokenType CHAR_ESCAPE = new FtlTokenType("CHAR_ESCAPE");
}
