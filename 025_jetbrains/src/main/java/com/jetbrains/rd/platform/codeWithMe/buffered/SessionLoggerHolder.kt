/*
 * Gives one shared logger under the AsyncByteChannel class's category, created when the object is
 * first used.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

import com.intellij.openapi.diagnostic.Logger

internal object SessionLoggerHolder {
  val logger: Logger = Logger.getInstance(AsyncByteChannel::class.java)
}
