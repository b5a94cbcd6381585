// Stand-in for the host's navigatable: something that can say where it leads (a navigation request) and go there.
package com.intellij.pom

import com.intellij.platform.backend.navigation.NavigationRequest

interface Navigatable {
  fun navigationRequest(): NavigationRequest? = null

  fun navigate(requestFocus: Boolean) {
    navigationRequest()?.let(NavigationRequest::perform)
  }

  fun canNavigate(): Boolean = navigationRequest() != null

  fun canNavigateToSource(): Boolean = canNavigate()
}
