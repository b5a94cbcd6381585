// Stand-in for the host's build tool window model: a build's descriptor and a navigatable file position in its output.
package com.intellij.build

import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import java.io.File
import java.nio.file.Path

interface BuildDescriptor {
  val id: Any
  val title: String
  val workingDir: String
  val startTime: Long
}

open class DefaultBuildDescriptor(
  override val id: Any,
  override val title: String,
  override val workingDir: String,
  override val startTime: Long,
) : BuildDescriptor {
  var isActivateToolWindowWhenAdded: Boolean = false
  var isActivateToolWindowWhenFailed: Boolean = true
  var isAutoFocusContent: Boolean = false
}

/** A file, line and column (0-based) in a build's output. */
data class FilePosition(val file: File, val startLine: Int, val startColumn: Int)

class FileNavigatable(private val project: Project, val filePosition: FilePosition) : Navigatable {
  /** Where to open the file; null when it does not exist. */
  val fileDescriptor: OpenFileDescriptor?
    get() = filePosition.file.takeIf { it.exists() }?.let {
      OpenFileDescriptor(project, VirtualFile(Path.of(it.path)), filePosition.startLine, filePosition.startColumn)
    }

  override fun navigationRequest() = fileDescriptor?.navigationRequest()
}
