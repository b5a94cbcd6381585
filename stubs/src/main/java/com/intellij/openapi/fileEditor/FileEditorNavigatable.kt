// Stand-in for the host's navigation target inside a file's editor.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable

interface FileEditorNavigatable : Navigatable {
  val file: VirtualFile
}
