// Stand-in for the host's frontend type: whether this application is a remote-development frontend.
package com.intellij.frontend

import com.intellij.openapi.util.Key

sealed class FrontendType {
  object Monolith : FrontendType()
  data class RemoteDev(val isLuxSupported: Boolean) : FrontendType()
}

object FrontendApplicationInfo {
  @JvmField
  val frontendTypeDataKey: Key<FrontendType> = Key.create("frontendType")
}
