// Stand-in for the host's Java token types: one element type per token kind.
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.tree.IElementType;

public interface JavaTokenType {
  IElementType IDENTIFIER = type("IDENTIFIER");
  IElementType INTEGER_LITERAL = type("INTEGER_LITERAL");
  IElementType STRING_LITERAL = type("STRING_LITERAL");
  IElementType END_OF_LINE_COMMENT = type("END_OF_LINE_COMMENT");
  IElementType C_STYLE_COMMENT = type("C_STYLE_COMMENT");
  IElementType RETURN_KEYWORD = type("RETURN_KEYWORD");
  IElementType NEW_KEYWORD = type("NEW_KEYWORD");
  IElementType INT_KEYWORD = type("INT_KEYWORD");
  IElementType LPARENTH = type("LPARENTH");
  IElementType RPARENTH = type("RPARENTH");
  IElementType LBRACE = type("LBRACE");
  IElementType RBRACE = type("RBRACE");
  IElementType LBRACKET = type("LBRACKET");
  IElementType RBRACKET = type("RBRACKET");
  IElementType SEMICOLON = type("SEMICOLON");
  IElementType COMMA = type("COMMA");
  IElementType DOT = type("DOT");
  IElementType EQ = type("EQ");
  IElementType EQEQ = type("EQEQ");
  IElementType LT = type("LT");
  IElementType GT = type("GT");
  IElementType LE = type("LE");
  IElementType GE = type("GE");
  IElementType PLUS = type("PLUS");
  IElementType MINUS = type("MINUS");

  private static IElementType type(String name) {
    return new IElementType(name, JavaLanguage.INSTANCE);
  }
}
