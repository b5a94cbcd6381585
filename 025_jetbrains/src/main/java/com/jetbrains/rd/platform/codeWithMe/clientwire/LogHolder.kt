/*
 * Holds one shared logger, named after ClientWireRegistry, exposed as a static field.
 */
package com.jetbrains.rd.platform.codeWithMe.clientwire

import com.intellij.openapi.diagnostic.Logger

object LogHolder {
  @JvmStatic
  val LOG: Logger = Logger.getInstance(ClientWireRegistry::class.java)
}
