// Stand-in for the host's PSI file: the root of a plain data tree, with a name, a directory and a view provider; a
// file-system item, so paths resolve to it.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiFileSystemItem, NavigatablePsiElement {
  String getName();

  PsiDirectory getContainingDirectory();

  FileViewProvider getViewProvider();

  /** The file on disk, or null for a tree with none. */
  default VirtualFile getVirtualFile() {
    return null;
  }

  /** The file this one is a copy of (for completion or injection), or itself. */
  default PsiFile getOriginalFile() {
    return this;
  }
}
