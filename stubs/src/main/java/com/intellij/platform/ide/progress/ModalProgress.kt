// Stand-in for the host's modal progress: runs the block to its end on the calling thread, with no dialog.
package com.intellij.platform.ide.progress

import java.awt.Component
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

class ModalTaskOwner private constructor(val component: Component?) {
  companion object {
    @JvmStatic
    fun component(component: Component): ModalTaskOwner = ModalTaskOwner(component)
  }
}

fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, action: suspend CoroutineScope.() -> T): T =
  runBlocking(block = action)
