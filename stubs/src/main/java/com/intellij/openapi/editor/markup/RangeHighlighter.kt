// Stand-in for the host's range highlighters: a range of a document painted with a text-attributes key, carrying user
// data (no screen).
package com.intellij.openapi.editor.markup

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase

interface RangeHighlighter : UserDataHolder {
  val startOffset: Int
  val endOffset: Int
  val textAttributesKey: TextAttributesKey?
  val isValid: Boolean get() = true
}

class RangeHighlighterImpl(override val startOffset: Int, override val endOffset: Int,
                           override val textAttributesKey: TextAttributesKey?) : UserDataHolderBase(), RangeHighlighter {
  override fun toString() = "RangeHighlighter[$startOffset, $endOffset) $textAttributesKey"
}
