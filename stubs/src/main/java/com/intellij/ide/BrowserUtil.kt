// Stand-in for the host's browser launcher: records the URLs asked for (no browser is started here).
package com.intellij.ide

import com.intellij.platform.backend.navigation.NavigationRequest

object BrowserUtil {
  @JvmStatic
  fun browse(url: String) {
    NavigationRequest.perform(NavigationRequest.urlNavigationRequest(url))
  }
}
