// Stand-in for the host's "open this file here" descriptor: a file and an offset, or a line and column (0-based).
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.pom.Navigatable

class OpenFileDescriptor private constructor(val project: Project, val file: VirtualFile, val offset: Int, val line: Int, val column: Int) : Navigatable {
  constructor(project: Project, file: VirtualFile, offset: Int) : this(project, file, offset, -1, -1)
  constructor(project: Project, file: VirtualFile, line: Int, column: Int) : this(project, file, -1, line, column)

  override fun navigationRequest(): NavigationRequest =
    if (line >= 0) NavigationRequest.sourceNavigationRequest(file, line, column) else NavigationRequest.sourceNavigationRequest(file, offset)
}
