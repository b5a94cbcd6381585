// Stand-in for the host's diff side: left (0) or right (1).
package com.intellij.diff.util

enum class Side(val index: Int) { LEFT(0), RIGHT(1) }
