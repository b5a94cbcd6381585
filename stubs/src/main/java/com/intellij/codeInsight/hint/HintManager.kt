// Stand-in for the host's hint manager: hints shown in editors (counted; no screen).
package com.intellij.codeInsight.hint

class HintManager private constructor() {
  @Volatile var shownHints: Int = 0; private set

  fun hideAllHints() {
    shownHints = 0
  }

  companion object {
    private val instance = HintManager()

    @JvmStatic
    fun getInstance(): HintManager = instance
  }
}
