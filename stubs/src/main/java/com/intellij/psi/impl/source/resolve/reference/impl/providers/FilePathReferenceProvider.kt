// Stand-in for the host's file-path references: one reference per path segment, each resolving (from the module's
// class-path roots) to the folder or file the path names up to that segment.
package com.intellij.psi.impl.source.resolve.reference.impl.providers

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import java.nio.file.Path

class FilePathReferenceProvider {
  fun getReferencesByElement(element: PsiElement, text: String, offset: Int, soft: Boolean, module: Module): Array<PsiReference> {
    val roots = ModuleRootManager.getInstance(module).orderEntries().pathsList.pathList.map { Path.of(it) }
    val segments = text.trim('/').split('/').filter { it.isNotEmpty() }
    var start = offset
    return segments.indices.map { i ->
      val relative = segments.subList(0, i + 1).joinToString("/")
      val range = TextRange(start, start + segments[i].length)
      start += segments[i].length + 1
      object : PsiReferenceBase<PsiElement>(element, soft) {
        override fun getRangeInElement(): TextRange = range

        override fun resolve(): PsiElement? {
          val path = roots.map { it.resolve(relative) }.firstOrNull { it.toFile().exists() } ?: return null
          val file = VirtualFile(path)
          return PsiManager.getInstance(module.project).findFile(file)
        }
      } as PsiReference
    }.toTypedArray()
  }
}
