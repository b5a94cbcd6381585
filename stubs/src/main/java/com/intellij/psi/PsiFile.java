// Stand-in for the host's PSI file: the root of a plain data tree, with a name, a directory and a view provider; a
// file-system item, so paths resolve to it.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiFileSystemItem, NavigatablePsiElement {
  String getName();

  PsiDirectory getContainingDirectory();

  FileViewProvider getViewProvider();

  /** The file on disk, or null for a tree with none. */
  /** The file type registered for the file's extension (see FileTypeManager). */
  default com.intellij.openapi.fileTypes.FileType getFileType() {
    return com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  default VirtualFile getVirtualFile() {
    return null;
  }

  /** The file this one is a copy of (for completion or injection), or itself. */
  default PsiFile getOriginalFile() {
    return this;
  }
}
