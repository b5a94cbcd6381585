// Stand-in for the host's text diff viewers: one editor, or two with the side that has the focus.
package com.intellij.diff.tools.util.side

import com.intellij.diff.DiffViewer
import com.intellij.diff.util.Side
import com.intellij.openapi.editor.Editor

open class OnesideTextDiffViewer(val editor: Editor) : DiffViewer

open class TwosideTextDiffViewer(private val editors: List<Editor>) : DiffViewer {
  var currentSide: Side = Side.RIGHT

  val currentEditor: Editor get() = editors[currentSide.index]
}
