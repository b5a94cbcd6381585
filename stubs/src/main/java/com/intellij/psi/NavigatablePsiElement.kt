// Stand-in for the host's navigatable PSI element: leads to its own file at its start offset.
package com.intellij.psi

import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.pom.Navigatable

interface NavigatablePsiElement : PsiElement, Navigatable {
  override fun navigationRequest(): NavigationRequest? {
    val file = containingFile?.virtualFile ?: return null
    return NavigationRequest.sourceNavigationRequest(file, textRange?.startOffset ?: 0)
  }
}
