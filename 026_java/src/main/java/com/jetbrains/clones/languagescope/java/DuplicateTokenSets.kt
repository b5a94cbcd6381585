package com.jetbrains.clones.languagescope.java

import com.intellij.psi.JavaTokenType
import com.intellij.psi.TokenType.WHITE_SPACE
import com.intellij.psi.impl.source.tree.JavaDocElementType
import com.intellij.psi.impl.source.tree.JavaElementType
import com.intellij.psi.tree.IElementType

/** Element types the Java duplicate scope treats alike. */
object DuplicateTokenSets {
  /** Whitespace and comments: left out of hashes. */
  val commonNoiseElements: Set<IElementType> =
    setOf(WHITE_SPACE, JavaTokenType.END_OF_LINE_COMMENT, JavaTokenType.C_STYLE_COMMENT, JavaDocElementType.DOC_COMMENT)

  /** Declaration parts that are never reported as duplicates on their own. */
  val ignoredNodes: Set<IElementType> = setOf(
    JavaElementType.PACKAGE_STATEMENT, JavaElementType.IMPORT_LIST, JavaElementType.MODIFIER_LIST, JavaElementType.ANNOTATION,
    JavaElementType.TYPE, JavaElementType.PARAMETER_LIST, JavaElementType.THROWS_LIST, JavaElementType.REFERENCE_PARAMETER_LIST)

  /** Punctuation: weighs nothing. */
  val trivialTokens: Set<IElementType> = setOf(
    JavaTokenType.SEMICOLON, JavaTokenType.COMMA, JavaTokenType.DOT, JavaTokenType.LPARENTH, JavaTokenType.RPARENTH,
    JavaTokenType.LBRACE, JavaTokenType.RBRACE, JavaTokenType.LBRACKET, JavaTokenType.RBRACKET)

  /** Leaves trimmed off the ends of a reported fragment. */
  val edgeNoise: Set<IElementType> = commonNoiseElements + setOf(JavaTokenType.LBRACE, JavaTokenType.RBRACE, JavaTokenType.COMMA)

  /** Qualified references, written `qualifier.name`. */
  val tokensWithDot: Set<IElementType> = setOf(JavaElementType.REFERENCE_EXPRESSION, JavaElementType.JAVA_CODE_REFERENCE)
}
