// Stand-in for the host's line separators.
package com.intellij.util

enum class LineSeparator(val separatorString: String) {
  LF("\n"), CRLF("\r\n"), CR("\r");

  companion object {
    @JvmStatic
    fun getSystemLineSeparator(): LineSeparator = entries.first { it.separatorString == System.lineSeparator() }
  }
}
