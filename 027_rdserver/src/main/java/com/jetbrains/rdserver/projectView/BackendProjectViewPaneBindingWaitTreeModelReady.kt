/*
 * Declares a CoroutineScope extension invoke whose empty body returns at once.
 */
package com.jetbrains.rdserver.projectView

import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingWaitTreeModelReady {
  suspend fun CoroutineScope.invoke() {
  }
}
