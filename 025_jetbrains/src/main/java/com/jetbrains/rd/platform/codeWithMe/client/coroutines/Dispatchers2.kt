package com.jetbrains.rd.platform.codeWithMe.client.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** The scope and dispatcher that transport creators run in. */
class Dispatchers2 private constructor() {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  fun scope(): CoroutineScope = scope

  companion object {
    private val instance = Dispatchers2()

    fun instance(): Dispatchers2 = instance

    fun context(): CoroutineContext = Dispatchers.IO
  }
}
