// Stand-in for the host's file-system PSI item: a PSI file or folder with a name.
package com.intellij.psi;

public interface PsiFileSystemItem extends PsiNamedElement {
  /** The file or folder it stands for, when it has one. */
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return null;
  }

  default boolean isDirectory() {
    return false;
  }
}
