// Stand-in for the protocol library's default error logger and its logging extension.
package com.jetbrains.rd.util

import com.intellij.openapi.diagnostic.Logger

object RdDefaultErrorLoggerHolder {
  private val logger = Logger.getInstance("#com.jetbrains.rd.util")

  @JvmStatic
  fun getDefaultErrorLogger(): Logger = logger
}

fun Logger.error(message: String?, t: Throwable?, vararg ignored: Any?) = error(message, t)
