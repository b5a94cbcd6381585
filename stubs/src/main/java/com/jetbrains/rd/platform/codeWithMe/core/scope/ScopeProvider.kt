// Stand-in for the remote-dev platform's coroutine scope of the application.
package com.jetbrains.rd.platform.codeWithMe.core.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ScopeProvider {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  fun getCoroutineScope(): CoroutineScope = scope

  companion object {
    private val instance = ScopeProvider()

    @JvmStatic
    fun getInstance(): ScopeProvider = instance
  }
}
