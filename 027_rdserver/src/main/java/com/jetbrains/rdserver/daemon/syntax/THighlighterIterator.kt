package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter

/** Walks highlighters in document order: the current one's range, attributes keys and the value it stands for. */
interface THighlighterIterator<T> {
  fun atEnd(): Boolean
  fun advance()
  val start: Int
  val end: Int
  val current: T
  val textAttributesKeys: Array<TextAttributesKey>?
  fun dispose() {}
}

/** Walks range highlighters by start, then end; their keys are the ones recorded with [textAttributesKeys], else their own. */
class RangeHighlighterIterator(highlighters: Collection<RangeHighlighter>) : THighlighterIterator<RangeHighlighter> {
  private val sorted = highlighters.sortedWith(compareBy<RangeHighlighter>({ it.startOffset }, { it.endOffset }))
  private var index = 0

  override fun atEnd(): Boolean = index >= sorted.size
  override fun advance() {
    index++
  }

  override val current: RangeHighlighter get() = sorted[index]
  override val start: Int get() = current.startOffset
  override val end: Int get() = current.endOffset
  override val textAttributesKeys: Array<TextAttributesKey>?
    get() = current.textAttributesKeys ?: current.textAttributesKey?.let { arrayOf(it) }
}
