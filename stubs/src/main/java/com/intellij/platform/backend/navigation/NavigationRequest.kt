// Stand-in for the host's navigation requests: open a file at an offset (or line and column), or open a URL; the
// requests performed are recorded (no editor or browser is shown).
package com.intellij.platform.backend.navigation

import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

class NavigationRequest private constructor(val file: VirtualFile?, val offset: Int, val line: Int, val column: Int, val url: String?) {
  override fun toString(): String = url ?: "${file?.path}:" + (if (line >= 0) "${line + 1}:${column + 1}" else "@$offset")

  companion object {
    /** Every request performed, in order. */
    @JvmField
    val performed: MutableList<NavigationRequest> = CopyOnWriteArrayList()

    @JvmStatic
    fun sourceNavigationRequest(file: VirtualFile, offset: Int): NavigationRequest = NavigationRequest(file, offset, -1, -1, null)

    @JvmStatic
    fun sourceNavigationRequest(file: VirtualFile, line: Int, column: Int): NavigationRequest = NavigationRequest(file, -1, line, column, null)

    @JvmStatic
    fun urlNavigationRequest(url: String): NavigationRequest = NavigationRequest(null, -1, -1, -1, url)

    @JvmStatic
    fun perform(request: NavigationRequest) {
      performed += request
    }
  }
}
