// Stand-in for the host's Java directory service: the package of a source folder, named by the folders under its root.
package com.intellij.psi;

import com.intellij.psi.impl.file.PsiPackageImpl;

public class JavaDirectoryService {
  private static final JavaDirectoryService INSTANCE = new JavaDirectoryService();

  public static JavaDirectoryService getInstance() {
    return INSTANCE;
  }

  /** The package the folder stands for: the names of the folders below the top folder (the source root). */
  public PsiPackage getPackage(PsiDirectory directory) {
    StringBuilder name = new StringBuilder();
    for (PsiDirectory dir = directory; dir.getParentDirectory() != null; dir = dir.getParentDirectory()) {
      name.insert(0, name.length() == 0 ? dir.getName() : dir.getName() + ".");
    }
    return new PsiPackageImpl(name.toString());
  }
}
