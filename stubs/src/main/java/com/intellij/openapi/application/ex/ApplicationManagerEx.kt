// Stand-in for the host's extended application manager: integration tests are marked by the system property
// idea.is.integration.test.
package com.intellij.openapi.application.ex

object ApplicationManagerEx {
  @JvmStatic
  fun isInIntegrationTest(): Boolean = java.lang.Boolean.getBoolean("idea.is.integration.test")
}
