// Stand-in for the host's file type index: its id.
package com.intellij.psi.search

import com.intellij.openapi.fileTypes.FileType
import com.intellij.util.indexing.ID

object FileTypeIndex {
  @JvmField
  val NAME: ID<FileType, Void> = ID.create("filetypes")
}
