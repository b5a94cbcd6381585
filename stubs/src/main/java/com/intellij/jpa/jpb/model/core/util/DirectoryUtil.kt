// Stand-in for the host's package-folder helper: the folder of a package under a source root, made when missing.
package com.intellij.jpa.jpb.model.core.util

import com.intellij.psi.PsiDirectory

object DirectoryUtil {
  @JvmStatic
  fun findOrCreatePackageDirectory(sourceRoot: PsiDirectory, packageName: String): PsiDirectory =
    packageName.split('.').filter { it.isNotEmpty() }.fold(sourceRoot) { dir, name -> dir.findSubdirectory(name) ?: PsiDirectory(name, dir) }
}
