// Stand-in for the host's file-system PSI item: a PSI file or folder with a name.
package com.intellij.psi;

public interface PsiFileSystemItem extends PsiNamedElement {
  default boolean isDirectory() {
    return false;
  }
}
