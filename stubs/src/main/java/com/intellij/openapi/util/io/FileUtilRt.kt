// Stand-in for the host's file-name helpers.
package com.intellij.openapi.util.io

object FileUtilRt {
  @JvmStatic
  fun getNameWithoutExtension(name: String): String = name.substringBeforeLast('.', name).ifEmpty { name }
}
