// Stand-in for the host's inline completion statistics: only the reasons a shown suggestion ends.
package com.intellij.codeInsight.inline.completion.logs

object InlineCompletionUsageTracker {
  object ShownEvents {
    enum class FinishType { SELECTED, TYPED, ESCAPE_PRESSED, CARET_CHANGED, EDITOR_REMOVED, FOCUS_LOST, INVALIDATED, EMPTY, ERROR, OTHER }
  }
}
