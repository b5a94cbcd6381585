// Stand-in for the host's query-language highlighter: a small lexer (keywords, identifiers, strings, numbers, :named and
// ?1 parameters, operators) and one text-attributes key per token kind.
package com.intellij.jpa.ql.editor;

import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class QlSyntaxHighlighter implements SyntaxHighlighter {
  public static final TextAttributesKey QL_KEYWORD = TextAttributesKey.createTextAttributesKey("QL_KEYWORD");
  public static final TextAttributesKey QL_IDENTIFIER = TextAttributesKey.createTextAttributesKey("QL_IDENTIFIER");
  public static final TextAttributesKey QL_STRING = TextAttributesKey.createTextAttributesKey("QL_STRING");
  public static final TextAttributesKey QL_NUMBER = TextAttributesKey.createTextAttributesKey("QL_NUMBER");
  public static final TextAttributesKey QL_PARAMETER = TextAttributesKey.createTextAttributesKey("QL_PARAMETER");
  public static final TextAttributesKey QL_OPERATION_SIGN = TextAttributesKey.createTextAttributesKey("QL_OPERATION_SIGN");
  public static final TextAttributesKey QL_BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("QL_BAD_CHARACTER");

  private static final Set<String> KEYWORDS = Set.of(
    "SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "ORDER", "BY", "ASC", "DESC", "UPDATE", "SET", "DELETE", "INSERT", "INTO", "VALUES",
    "IN", "LIKE", "BETWEEN", "IS", "NULL", "EMPTY", "MEMBER", "OF", "AS", "DISTINCT", "COUNT", "JOIN", "LEFT", "INNER", "OUTER", "FETCH",
    "GROUP", "HAVING", "TRUE", "FALSE", "NEW", "EXISTS", "ALL", "ANY", "SOME", "CASE", "WHEN", "THEN", "ELSE", "END", "ID", "THIS");

  private final Language language;
  private final IElementType keyword;
  private final IElementType identifier;
  private final IElementType string;
  private final IElementType number;
  private final IElementType parameter;
  private final IElementType operation;
  private final IElementType whiteSpace;
  private final IElementType badCharacter;
  private final Map<IElementType, TextAttributesKey> keys;

  public QlSyntaxHighlighter(Language language) {
    this.language = language;
    keyword = new IElementType("KEYWORD", language);
    identifier = new IElementType("IDENTIFIER", language);
    string = new IElementType("STRING_LITERAL", language);
    number = new IElementType("NUMBER", language);
    parameter = new IElementType("PARAMETER", language);
    operation = new IElementType("OPERATION", language);
    whiteSpace = new IElementType("WHITE_SPACE", language);
    badCharacter = new IElementType("BAD_CHARACTER", language);
    keys = Map.of(keyword, QL_KEYWORD, identifier, QL_IDENTIFIER, string, QL_STRING, number, QL_NUMBER, parameter, QL_PARAMETER,
                  operation, QL_OPERATION_SIGN, badCharacter, QL_BAD_CHARACTER);
  }

  public Language getLanguage() {
    return language;
  }

  @Override
  public Lexer getHighlightingLexer() {
    return new QlLexer();
  }

  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    TextAttributesKey key = keys.get(tokenType);
    return key == null ? new TextAttributesKey[0] : new TextAttributesKey[]{key};
  }

  private final class QlLexer extends Lexer {
    private CharSequence buffer = "";
    private int end;
    private int tokenStart;
    private int tokenEnd;
    private IElementType tokenType;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
      this.buffer = buffer;
      this.end = endOffset;
      this.tokenEnd = startOffset;
      advance();
    }

    @Override
    public IElementType getTokenType() {
      return tokenType;
    }

    @Override
    public int getTokenStart() {
      return tokenStart;
    }

    @Override
    public int getTokenEnd() {
      return tokenEnd;
    }

    @Override
    public CharSequence getBufferSequence() {
      return buffer;
    }

    @Override
    public void advance() {
      tokenStart = tokenEnd;
      if (tokenStart >= end) {
        tokenType = null;
        return;
      }
      int i = tokenStart;
      char c = buffer.charAt(i);
      if (Character.isWhitespace(c)) {
        while (i < end && Character.isWhitespace(buffer.charAt(i))) i++;
        tokenType = whiteSpace;
      }
      else if (Character.isJavaIdentifierStart(c)) {
        while (i < end && Character.isJavaIdentifierPart(buffer.charAt(i))) i++;
        String word = buffer.subSequence(tokenStart, i).toString().toUpperCase(Locale.ROOT);
        tokenType = KEYWORDS.contains(word) ? keyword : identifier;
      }
      else if (Character.isDigit(c)) {
        while (i < end && (Character.isDigit(buffer.charAt(i)) || buffer.charAt(i) == '.')) i++;
        tokenType = number;
      }
      else if (c == '\'') {
        i++;
        while (i < end && buffer.charAt(i) != '\'') i++;
        i = Math.min(i + 1, end);
        tokenType = string;
      }
      else if ((c == ':' || c == '?') && i + 1 < end && Character.isJavaIdentifierPart(buffer.charAt(i + 1))) {
        i++;
        while (i < end && Character.isJavaIdentifierPart(buffer.charAt(i))) i++;
        tokenType = parameter;
      }
      else if ("=<>!+-*/%.,()".indexOf(c) >= 0) {
        i++;
        tokenType = operation;
      }
      else {
        i++;
        tokenType = badCharacter;
      }
      tokenEnd = i;
    }
  }
}
