/*
 * Gives one shared logger under the Envelope class's category, created when the object is first
 * used.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

import com.intellij.openapi.diagnostic.Logger

internal object LoggerHolder {
  val logger: Logger = Logger.getInstance(Envelope::class.java)
}
